package events;

/**
 * Registers a handler that runs on the registry's own executor.
 */
public interface EventRegistry {
    /**
     * The class is raw, so any class can be passed, not only an Event type.
     */
    void register(Class eventClass, EventHandler handler);
}
