/*
 * Routes events to handlers by the event's exact runtime class, with each handler run on the
 * executor it was registered with. Events posted before drainQueue is first called wait in a FIFO
 * queue. drainQueue swaps that queue for null and re-posts each event, so from then on post
 * dispatches at once. To dispatch, the bus copies the handler entries for the class under the lock
 * and wraps each entry with the event in an EventDispatchTask. That task calls back into the
 * static dispatch, which invokes the handler.
 */
package app.event;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import events.Event;
import events.EventHandler;
import events.EventRegistry;
import events.ExecutorEventRegistry;

class EventBus implements ExecutorEventRegistry, EventRegistry {

    /**
     * Default executor; the two-argument register passes it on, so those handlers all run on it.
     */
    private final Executor executor;
    /**
     * Keyed by event class; each handler maps to the executor it runs on. Reads and writes of the
     * outer map happen only inside synchronized register and findSubscribers.
     */
    private final Map<Class, ConcurrentHashMap<EventHandler, Executor>> subscriptions = new HashMap<>();
    /**
     * Non-null means the bus is not yet publishing and post appends here; drainQueue sets it to
     * null once, and nothing here restores it.
     */
    private Queue<Event> pending = new ArrayDeque<Event>();

    EventBus(Executor executor) {
        this.executor = executor;
    }

    /**
     * Static entry point that EventDispatchTask calls, since invokeHandler is private.
     */
    public static void dispatch(Map.Entry entry, Event event) {
        invokeHandler(entry, event);
    }

    /**
     * Returns a copy of the entries, so a handler registered while a post is iterating does not
     * change that post's loop. A class with no registrations gives an empty set. A handler
     * registered for a supertype is not found, because the lookup uses getClass().
     */
    private synchronized Set findSubscribers(
            final Event event) {
        Map<EventHandler, Executor> handlers = subscriptions.get(event.getClass());
        return handlers == null ? new HashSet<>() : new HashSet<>(handlers.entrySet());
    }

    private static void invokeHandler(Map.Entry entry, Event event) {

        ((EventHandler) entry.getKey()).handle(event);

    }

    /**
     * Handlers are keyed in the inner map, so registering the same handler again for a class only
     * replaces its executor; it does not add a second delivery.
     */
    @Override
    public synchronized void register(final Class eventClass,
                                      Executor executor, EventHandler handler) {
        Checks.require(eventClass);
        Checks.require(handler);
        Checks.require(executor);
        // The inner map is created on the first registration for each class.
        if (!subscriptions.containsKey(eventClass)) {
            subscriptions.put(eventClass, new ConcurrentHashMap<>());
        }
        subscriptions.get(eventClass).put(handler, executor);
    }

    @Override
    public void register(Class eventClass, EventHandler handler) {
        register(eventClass, executor, handler);
    }

    /**
     * Takes the queue and nulls the field in one locked step, then re-posts outside the lock. Each
     * re-post therefore sees pending as null and dispatches directly. A second call finds null and
     * does nothing. Posts from other threads during the drain dispatch at once and may interleave
     * with the queued ones.
     */
    void drainQueue() {
        final Queue<Event> unpublished;
        synchronized (this) {
            if (pending == null) {
                unpublished = null;
            } else {
                unpublished = pending;
                pending = null;
            }
        }

        if (unpublished != null) {
            for (Event e : unpublished) {
                post(e);
            }
        }
    }

    public void post(Event event) {
        Checks.require(event);
        //Queues event if not ready to publish.
        synchronized (this) {
            if (pending != null) {
                pending.add(event);
                return;
            }
        }

        final Set<Map.Entry> subscribers = findSubscribers(event);
        // Each entry's value is that handler's executor; one task per handler, so a class with
        // three handlers submits three tasks.
        for (final Map.Entry entry : subscribers) {
            ((Executor) entry.getValue()).execute(new EventDispatchTask(entry, event));
        }
    }
}
