/*
 * Checks RestfulService and the example's /rest endpoint against a local JDK HttpServer that is
 * started once for the class and stopped after all tests. The server reflects each request back,
 * so assertions can see the content type and body the client actually sent. Special paths supply
 * the empty-body and 404 cases. All tests share the static server and its url.
 */
package fun.obnorio.framework.poplar.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpServer;

import fun.obnorio.framework.poplar.json.Json;
import fun.obnorio.framework.poplar.restful.resp.RestfulResp;
import fun.obnorio.framework.poplar.restful.service.RestfulService;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.HttpClientErrorException;

@SpringBootTest
@AutoConfigureMockMvc
class RestTest {

    private static HttpServer server;
    private static String url;

    /** answers with a JSON list holding what it was sent; /empty with no body, /missing with 404 */
    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into url.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String sent = new String(StreamUtils.copyToByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // String.valueOf turns an absent header into the text null, so a plain GET echoes back
            // as [{"null":""}].
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            // Only the media type before the first semicolon becomes the key, which drops a
            // multipart boundary or charset so the keys stay predictable.
            byte[] body = "/empty".equals(path) ? new byte[0]
                    : Json.string(Collections.singletonList(Collections.singletonMap(contentType.split(";")[0], sent))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Echo", path);
            // A length of -1 tells HttpServer there is no body at all; this is the /empty case.
            exchange.sendResponseHeaders("/missing".equals(path) ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private RestfulService rest;

    @Test
    void exampleFetchesAUrl() throws Exception {
        // The example reports status, headers and raw body text. The echoed header proves the path
        // reached the server, and the body is the echo of a GET with no content type.
        mvc.perform(get("/rest").param("url", url + "/a")).andExpect(jsonPath("$.status").value("OK"))
                .andExpect(jsonPath("$.headers.Echo[0]").value("/a")).andExpect(jsonPath("$.body").value("[{\"null\":\"\"}]"));
    }

    @Test
    void bodiesAreConvertedToTheTypeAskedFor() {
        TypeReference<List<Map<String, String>>> listOfMaps = new TypeReference<List<Map<String, String>>>() {};
        // The map is sent as JSON, and the reply is parsed into a list of string maps through the
        // type reference.
        RestfulResp<List<Map<String, String>>> json = rest.jsonPost(url, Collections.singletonMap("k", 1), listOfMaps);
        assertEquals("{\"k\":1}", json.getBody().get(0).get("application/json"));
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("field", "value");
        // A multi-value map goes out as multipart form data; its content type, stripped of the
        // boundary, is the echo key.
        RestfulResp<List> multipart = rest.formPost(url, form, List.class);
        String sent = ((Map<String, String>) multipart.getBody().get(0)).get("multipart/form-data");
        assertEquals(true, sent.contains("name=\"field\"") && sent.contains("value"), sent);
        // Asking for Void discards the body. An empty reply gives a null body even when a Map is
        // asked for.
        assertNull(rest.get(url, Void.class).getBody());
        assertNull(rest.get(url + "/empty", Map.class).getBody());
        // A String type reference yields the reply text unparsed.
        assertEquals("[{\"null\":\"\"}]", rest.get(url, new TypeReference<String>() {}).getBody());
        // A 404 reply throws HttpClientErrorException instead of returning a response.
        assertThrows(HttpClientErrorException.class, () -> rest.get(url + "/missing", String.class));
    }
}
