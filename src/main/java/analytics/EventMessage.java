package analytics;

/** The message an event carries through {@link EventBus}: the event's id and an optional value. */
public final class EventMessage {

    private String eventId;
    private Object value;

    private EventMessage() {
    }

    public static EventMessage create() {
        return new EventMessage();
    }

    /**
     * Returns this for chaining. Package-private, so only the bus sets the value.
     */
    EventMessage withValue(Object value) {
        this.value = value;
        return this;
    }

    /**
     * Called by logEvent on every post, replacing any earlier id.
     */
    void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /** The id the event was posted under. */
    public String getEventId() {
        return eventId;
    }

    public Object getValue() {
        return value;
    }
}
