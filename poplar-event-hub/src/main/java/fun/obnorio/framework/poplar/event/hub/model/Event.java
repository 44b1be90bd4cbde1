/*
 * Immutable value holding an event's integer type, an optional payload and an integer option;
 * EventHubPublisher picks subscribers by the type alone.
 */
package fun.obnorio.framework.poplar.event.hub.model;

/**
 * 事件：类型、数据与操作
 */
public class Event {

    private final int type;

    private final Object data;

    private final int opt;

    public Event(int type, Object data, int opt) {
        this.type = type;
        this.data = data;
        this.opt = opt;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public int getOpt() {
        return opt;
    }
}
