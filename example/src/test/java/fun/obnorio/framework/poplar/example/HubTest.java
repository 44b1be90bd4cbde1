/*
 * Checks the event hub, the scanner, the MQTT interceptor and the result filters inside the full
 * example context. Some checks go over HTTP through MockMvc and others call the beans directly.
 */
package fun.obnorio.framework.poplar.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import fun.obnorio.framework.poplar.event.hub.model.Event;
import fun.obnorio.framework.poplar.event.hub.psi.EventPublisherPsi;
import fun.obnorio.framework.poplar.example.hub.ExampleSubscriber;
import fun.obnorio.framework.poplar.scanner.service.ScannerService;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class HubTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private EventPublisherPsi publisher;
    @Autowired
    private ExampleSubscriber subscriber;
    @Autowired
    private ScannerService scannerService;

    @Test
    void scannerPortStaysClosedWithoutAutoInit() {
        // Reads the private serialPort field of the scanner service; null means no port was
        // opened, which is what the test expects without auto-init.
        assertNull(ReflectionTestUtils.getField(scannerService, "serialPort"));
    }

    @Test
    void subscriberGetsOnlyItsTypesInOrder() throws Exception {
        // The subscriber is a shared singleton, so earlier events are cleared first to make the
        // order check exact.
        subscriber.getArrived().clear();
        for (int type : new int[] {2, 3, 1}) {
            // Types 2, 3 and 1 are sent, and only 2 and 1 are subscribed, so the HTTP view must
            // list d2 then d1.
            mvc.perform(post("/events").param("type", String.valueOf(type)).param("data", "d" + type));
        }
        mvc.perform(get("/events")).andExpect(jsonPath("$[*].data").value(org.hamcrest.Matchers.contains("d2", "d1")));
        // Direct publishing returns true for type 1, which has a subscriber, and false for type 3,
        // which has none, so the record then reads 2,1,1.
        assertTrue(publisher.publish(new Event(1, null, 7)));
        assertFalse(publisher.publish(new Event(3, null, 0)));
        assertEquals("2,1,1", subscriber.getArrived().stream().map(e -> "" + e.getType()).collect(Collectors.joining(",")));
    }

    @Test
    void interceptorChangesMqttSettingsAndAllRespFiltersRun() throws Exception {
        // The expected id is the configured client id, the @ and the application name, joined by
        // the interceptor.
        mvc.perform(get("/mqtt/client-id")).andExpect(content().string("example@poplar-example"));
        // One request shows that both filters ran: servedBy and checked are set while message is
        // untouched.
        mvc.perform(get("/resp").param("message", "hi")).andExpect(jsonPath("$.servedBy").value("poplar-example"))
                .andExpect(jsonPath("$.checked").value(true)).andExpect(jsonPath("$.message").value("hi"));
    }
}
