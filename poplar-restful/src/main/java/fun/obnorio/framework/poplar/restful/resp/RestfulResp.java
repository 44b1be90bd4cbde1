/*
 * Wraps an HTTP response as the status and headers taken from a ResponseEntity, plus a body of
 * type T. The constructor leaves the body null, and setBody is the only way to fill it.
 */
package fun.obnorio.framework.poplar.restful.resp;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * 请求结果：状态码、响应头与转换后的响应体
 */
public class RestfulResp<T> {

    private final HttpStatus status;

    private final HttpHeaders headers;

    private T body;

    public RestfulResp(ResponseEntity<?> responseEntity) {
        this.status = responseEntity.getStatusCode();
        this.headers = responseEntity.getHeaders();
    }

    public HttpStatus getStatus() {
        return status;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
