/*
 * Subscriber contract: subTypes returns the int event types it asks for, and arrived is called
 * with an Event that reaches it.
 */
package fun.obnorio.framework.poplar.event.hub.psi;

import fun.obnorio.framework.poplar.event.hub.model.Event;

public interface EventSubscriberPsi {

    int[] subTypes();

    /**
     * 消息到达
     * 
     * @param event
     */
    void arrived(Event event);
}
