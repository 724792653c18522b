package events;

/**
 * Marker for anything posted on an event bus; handlers are registered by the event's class.
 */
public interface Event {
}
