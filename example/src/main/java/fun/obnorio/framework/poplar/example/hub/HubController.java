/*
 * Web front for the event hub, the MQTT settings and the result filters. publish sends an event,
 * and arrived shows what ExampleSubscriber kept. mqttClientId shows the id after interception, and
 * resp returns a new ExampleResp for the filters to fill.
 */
package fun.obnorio.framework.poplar.example.hub;

import fun.obnorio.framework.poplar.event.hub.model.Event;
import fun.obnorio.framework.poplar.event.hub.psi.EventPublisherPsi;
import fun.obnorio.framework.poplar.mqtt.config.MqttConfig;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 事件中心、MQTT配置与结果过滤器
 */
@RestController
public class HubController {

    @Autowired
    private EventPublisherPsi eventPublisher;

    @Autowired
    private ExampleSubscriber exampleSubscriber;

    @Autowired
    private MqttConfig mqttConfig;

    @PostMapping("/events")
    public Event publish(@RequestParam int type, @RequestParam(required = false) String data) {
        // data is optional, so an event can carry null. Types other than 1 and 2 are still
        // published, but the tests show they never reach ExampleSubscriber.
        return eventPublisher.publish(type, data);
    }

    @GetMapping("/events")
    public List<Event> arrived() {
        return exampleSubscriber.getArrived();
    }

    @GetMapping("/mqtt/client-id")
    public String mqttClientId() {
        return mqttConfig.getClientId();
    }

    @GetMapping("/resp")
    public ExampleResp resp(@RequestParam String message) {
        // Only message is set here, and the tests show servedBy and checked filled in by the
        // filters before the body is written.
        return new ExampleResp(message);
    }
}
