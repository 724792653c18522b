/*
 * Runnable that carries one handler entry and one event to that handler's executor and, when run,
 * passes both to EventBus.dispatch.
 */
package app.event;

import java.util.Map;

import events.Event;

public final class EventDispatchTask implements Runnable {

    public final Map.Entry entry;
    private final Event event;

    public EventDispatchTask(Map.Entry entry, Event event) {
        this.entry = entry;
        this.event = event;
    }

    @Override
    public final void run() {
        EventBus.dispatch(entry, event);
    }
}
