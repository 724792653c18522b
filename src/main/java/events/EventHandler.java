/*
 * Receives each posted event whose class it was registered for on a registry.
 */
package events;

public interface EventHandler {
    void handle(Event event);
}
