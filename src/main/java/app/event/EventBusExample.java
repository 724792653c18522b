/*
 * Registers a Greeting handler on an EventBus whose tasks Runnable::run executes at once on the
 * calling thread. It posts one greeting before drainQueue and one after, with a printed marker
 * between, so the output shows when each reaches the handler.
 */
package app.event;

import events.Event;

/**
 * Posts a few events on an EventBus and prints what its handlers received.
 */
public final class EventBusExample {

    static final class Greeting implements Event {
        final String text;

        Greeting(String text) {
            this.text = text;
        }
    }

    public static void main(String[] args) {
        EventBus bus = new EventBus(Runnable::run);
        bus.register(Greeting.class, e -> System.out.println("handler got: " + ((Greeting) e).text));
        bus.post(new Greeting("queued before drainQueue"));
        System.out.println("draining the queue");
        bus.drainQueue();
        bus.post(new Greeting("posted after drainQueue"));
    }
}
