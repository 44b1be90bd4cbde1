package fun.obnorio.framework.poplar.example;

import com.baomidou.mybatisplus.core.metadata.IPage;

import fun.obnorio.framework.poplar.common.mybatis.page.qo.PageQo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    @GetMapping("/page")
    public IPage<Object> page(PageQo pageQo) {
        return pageQo.pageInst(Object.class);
    }
}
