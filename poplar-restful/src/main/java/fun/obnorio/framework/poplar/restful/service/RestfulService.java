/*
 * Wraps Spring's RestTemplate for GET, multipart form POST and JSON POST calls that return a typed
 * RestfulResp. Each public overload fetches the response body as raw text through a private helper
 * and wraps the ResponseEntity in a RestfulResp. It then replaces that wrapper's body with the
 * text converted by a getBody overload, which is picked by whether the caller passed a Class or a
 * TypeReference. A Void target gives null, a String target gives the raw text, and blank text
 * gives null. Anything else is parsed by the injected ObjectMapper.
 */
package fun.obnorio.framework.poplar.restful.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import fun.obnorio.framework.poplar.json.Json;
import fun.obnorio.framework.poplar.restful.resp.RestfulResp;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class RestfulService {

    /**
     * Compared against Class.getName or Type.getTypeName so that String targets skip JSON parsing
     * and receive the response text unchanged.
     */
    public static final String CLASS_NAME_STRING = "java.lang.String";
    /**
     * A Void target means the caller ignores the body, so getBody returns null without looking at
     * the data.
     */
    public static final String CLASS_NAME_VOID = "java.lang.Void";
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Get请求，不需要请求header
     */
    public <T> RestfulResp<T> get(String url, Class<T> clazz) {
        // The body is always fetched as a String, so one request path serves both the Class and
        // the TypeReference overloads; conversion happens afterwards.
        ResponseEntity<String> responseEntity = get(url);
        RestfulResp<T> resp = new RestfulResp<>(responseEntity);
        resp.setBody(getBody(responseEntity.getBody(), clazz));
        return resp;
    }

    public <T> RestfulResp<T> get(String url, TypeReference<T> typeReference) {
        ResponseEntity<String> responseEntity = get(url);
        RestfulResp<T> resp = new RestfulResp<>(responseEntity);
        resp.setBody(getBody(responseEntity.getBody(), typeReference));
        return resp;
    }

    private ResponseEntity<String> get(String url) {
        return restTemplate.getForEntity(url, String.class);
    }


    /**
     * Post请求，Content-Type为multipart/form-data
     */
    public <T> RestfulResp<T> formPost(String url, MultiValueMap<?, ?> formMap, Class<T> clazz) {
        // Null headers are allowed; the private formPost then creates an empty HttpHeaders before
        // setting the content type.
        return formPost(url, formMap, clazz, null);
    }

    public <T> RestfulResp<T> formPost(String url, MultiValueMap<?, ?> formMap, Class<T> clazz, HttpHeaders headers) {
        ResponseEntity<String> responseEntity = formPost(url, formMap, headers);
        RestfulResp<T> resp = new RestfulResp<>(responseEntity);
        resp.setBody(getBody(responseEntity.getBody(), clazz));
        return resp;
    }

    public <T> RestfulResp<T> formPost(String url, MultiValueMap<?, ?> formMap, TypeReference<T> typeReference) {
        return formPost(url, formMap, typeReference, null);
    }

    public <T> RestfulResp<T> formPost(String url, MultiValueMap<?, ?> formMap, TypeReference<T> typeReference, HttpHeaders headers) {
        ResponseEntity<String> responseEntity = formPost(url, formMap, headers);
        RestfulResp<T> resp = new RestfulResp<>(responseEntity);
        resp.setBody(getBody(responseEntity.getBody(), typeReference));
        return resp;
    }

    private ResponseEntity<String> formPost(String url, MultiValueMap<?, ?> formMap, HttpHeaders headers) {
        if (headers == null) {
            headers = new HttpHeaders();
        }
        // The content type is set on the caller's own HttpHeaders object, so a passed instance is
        // modified and any content type it already held is overwritten.
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        HttpEntity<MultiValueMap<?, ?>> requestBody = new HttpEntity<>(formMap, headers);
        return restTemplate.postForEntity(url, requestBody, String.class);
    }

    /**
     * Post请求，Content-Type为application/json，请求体序列化为json字符串后提交
     * @param requestBody 请求对象，会被序列化为json
     */
    public <T> RestfulResp<T> jsonPost(String url, Object requestBody, Class<T> clazz) {
        return jsonPost(url, requestBody, clazz, null);
    }

    public <T> RestfulResp<T> jsonPost(String url, Object requestBody, Class<T> clazz, HttpHeaders headers) {
        ResponseEntity<String> responseEntity = jsonPost(url, requestBody, headers);
        RestfulResp<T> resp = new RestfulResp<>(responseEntity);
        resp.setBody(getBody(responseEntity.getBody(), clazz));
        return resp;
    }

    public <T> RestfulResp<T> jsonPost(String url, Object requestBody, TypeReference<T> typeReference) {
        return jsonPost(url, requestBody, typeReference, null);
    }

    public <T> RestfulResp<T> jsonPost(String url, Object requestBody, TypeReference<T> typeReference, HttpHeaders headers) {
        ResponseEntity<String> responseEntity = jsonPost(url, requestBody, headers);
        RestfulResp<T> resp = new RestfulResp<>(responseEntity);
        resp.setBody(getBody(responseEntity.getBody(), typeReference));
        return resp;
    }

    private ResponseEntity<String> jsonPost(String url, Object requestBody, HttpHeaders headers) {
        if (headers == null) {
            headers = new HttpHeaders();
        }
        // As in formPost, a caller-supplied HttpHeaders is mutated here, and its content type
        // becomes application/json.
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The request object is serialized to a JSON string first, so the entity carries plain
        // text labelled as JSON.
        HttpEntity<String> body = new HttpEntity<>(Json.string(requestBody), headers);
        return restTemplate.postForEntity(url, body, String.class);
    }
    private <T> T getBody(String data, TypeReference<T> typeReference) {
        // For a parameterized type such as List<String>, getTypeName returns
        // "java.util.List<java.lang.String>", so only a plain String or Void type matches the
        // constants below.
        String className = typeReference.getType().getTypeName();
        if (CLASS_NAME_VOID.equals(className)) {
            return null;
        }
        if (CLASS_NAME_STRING.equals(className)) {
            return (T) data;
        }
        // This check comes after the String check, so a String target still gets "" or whitespace
        // as-is, while other targets get null instead of a parse error on empty input.
        if (StringUtils.isBlank(data)) {
            return null;
        }
        try {
            return objectMapper.readValue(data, typeReference);
        } catch (IOException e) {
            // Parse failures, such as JSON that does not fit the target type, surface as an
            // unchecked RuntimeException wrapping the IOException.
            throw new RuntimeException(e);
        }
    }

    private <T> T getBody(String data, Class<T> clazz) {
        // String.class.getName() is "java.lang.String", so the same special cases as the
        // TypeReference version apply here.
        String className = clazz.getName();
        if (CLASS_NAME_VOID.equals(className)) {
            return null;
        }
        if (CLASS_NAME_STRING.equals(className)) {
            return (T) data;
        }
        if (StringUtils.isBlank(data)) {
            return null;
        }
        try {
            return objectMapper.readValue(data, clazz);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
