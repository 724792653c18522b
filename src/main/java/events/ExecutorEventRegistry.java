package events;

import java.util.concurrent.Executor;

/**
 * Registers a handler that runs on the given executor.
 */
public interface ExecutorEventRegistry {
    /**
     * The caller picks the executor, where EventRegistry uses its own.
     */
    void register(Class eventClass, Executor executor, EventHandler handler);
}
