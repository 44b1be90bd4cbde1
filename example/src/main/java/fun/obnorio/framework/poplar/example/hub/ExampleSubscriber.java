/*
 * Event subscriber that declares types 1 and 2 and keeps every event delivered to it in arrival
 * order.
 */
package fun.obnorio.framework.poplar.example.hub;

import fun.obnorio.framework.poplar.event.hub.model.Event;
import fun.obnorio.framework.poplar.event.hub.psi.EventSubscriberPsi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * 订阅事件类型1和2，记录收到的事件
 */
@Component
public class ExampleSubscriber implements EventSubscriberPsi {

    /**
     * The list is copy-on-write, so the HTTP view iterates a stable snapshot while arrived keeps
     * adding.
     */
    private final List<Event> arrived = new CopyOnWriteArrayList<>();

    @Override
    public int[] subTypes() {
        return new int[] {1, 2};
    }

    @Override
    public void arrived(Event event) {
        arrived.add(event);
    }

    /**
     * Returns the live list, and a test clears it through this reference.
     */
    public List<Event> getArrived() {
        return arrived;
    }
}
