/*
 * Exposes three GET endpoints, each handing straight off to one collaborator: paging bound from
 * query parameters, a fetch of a given address through RestfulService, and the codes gathered by
 * ExampleScannerListener. No state lives here, because the scanner list belongs to the listener
 * and grows as codes arrive.
 */
package fun.obnorio.framework.poplar.example;

import com.baomidou.mybatisplus.core.metadata.IPage;

import fun.obnorio.framework.poplar.common.mybatis.page.qo.PageQo;
import fun.obnorio.framework.poplar.example.scanner.ExampleScannerListener;
import fun.obnorio.framework.poplar.restful.resp.RestfulResp;
import fun.obnorio.framework.poplar.restful.service.RestfulService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    @Autowired
    private RestfulService restfulService;

    @Autowired
    private ExampleScannerListener exampleScannerListener;

    @GetMapping("/page")
    public IPage<Object> page(PageQo pageQo) {
        // PageQo is bound from query parameters and asked for the page instance, and the element
        // type Object only fixes the generic type of the result.
        return pageQo.pageInst(Object.class);
    }

    /**
     * 取回给定地址的内容
     */
    @GetMapping("/rest")
    public RestfulResp<String> rest(@RequestParam String url) {
        // The url is passed to RestfulService unchanged, and the body is requested as String and
        // returned wrapped in RestfulResp.
        return restfulService.get(url, String.class);
    }

    /**
     * 扫码枪扫到的码，按顺序
     */
    @GetMapping("/scanner/codes")
    public List<String> scannedCodes() {
        // Returns the listener's live list rather than a copy, so repeated calls show codes added
        // since.
        return exampleScannerListener.getCodes();
    }
}
