/*
 * Passes every non-null controller response body, for all return types and converters, to each
 * RespFilter in list order just before it is written. The advice returns the original body object,
 * so filters act by changing it in place.
 */
package fun.obnorio.framework.poplar.web.resp.advice;

import fun.obnorio.framework.poplar.common.restful.RespFilter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 在写出之前把每个控制器结果交给每个结果过滤器处理
 */
@RestControllerAdvice
public class RespFilterAdvice implements ResponseBodyAdvice<Object> {

    @Autowired(required = false)
    private List<RespFilter> respFilters = new ArrayList<>();

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Returning true applies the advice to every handler method and every message converter.
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
            Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        // Null bodies skip the filters entirely.
        if (body != null) {
            for (RespFilter respFilter : respFilters) {
                respFilter.process(body);
            }
        }
        return body;
    }
}
