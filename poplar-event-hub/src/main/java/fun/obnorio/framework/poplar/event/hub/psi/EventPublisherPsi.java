/*
 * Publishing contract: three overloads take an int type, optional data and an int option and
 * return an Event; another publishes a given Event and returns a boolean.
 */
package fun.obnorio.framework.poplar.event.hub.psi;

import fun.obnorio.framework.poplar.event.hub.model.Event;

public interface EventPublisherPsi {

    Event publish(int type);

    Event publish(int type, Object data);

    Event publish(int type, Object data, int opt);

    boolean publish(Event e);

}
