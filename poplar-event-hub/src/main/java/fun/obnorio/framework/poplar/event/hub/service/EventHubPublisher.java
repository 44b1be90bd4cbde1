/*
 * Publishes events to subscribers by type. The three convenience overloads build an Event, with
 * data defaulting to null and opt to 0, and pass it to publish(Event). That method offers the
 * event to every injected subscriber whose subTypes() contain the event's type. Delivery is
 * synchronous, in list order, on the caller's thread.
 */
package fun.obnorio.framework.poplar.event.hub.service;

import fun.obnorio.framework.poplar.event.hub.model.Event;
import fun.obnorio.framework.poplar.event.hub.psi.EventPublisherPsi;
import fun.obnorio.framework.poplar.event.hub.psi.EventSubscriberPsi;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 事件中心：将事件依次交给订阅了其类型的每个订阅者
 */
@Service
public class EventHubPublisher implements EventPublisherPsi {

    /**
     * Not required, so with no subscriber beans the empty list stays and publish(Event) returns
     * false.
     */
    @Autowired(required = false)
    private List<EventSubscriberPsi> subscribers = new ArrayList<>();

    @Override
    public Event publish(int type) {
        return publish(type, null);
    }

    @Override
    public Event publish(int type, Object data) {
        return publish(type, data, 0);
    }

    @Override
    public Event publish(int type, Object data, int opt) {
        Event event = new Event(type, data, opt);
        // The boolean result is dropped here; the caller gets the event back whether or not anyone
        // received it.
        publish(event);
        return event;
    }

    @Override
    public boolean publish(Event e) {
        boolean handed = false;
        for (EventSubscriberPsi subscriber : subscribers) {
            // A subscriber that lists the same type twice still gets the event once, because
            // anyMatch stops at the first hit.
            if (IntStream.of(subscriber.subTypes()).anyMatch(type -> type == e.getType())) {
                subscriber.arrived(e);
                handed = true;
            }
        }
        return handed;
    }
}
