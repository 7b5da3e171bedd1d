package analytics;

/** The message an event carries through {@link Analytics}: the event's id and an optional value. */
public final class AnalyticsParams {

    private String eventId;
    private Object value;

    private AnalyticsParams() {
    }

    public static AnalyticsParams create() {
        return new AnalyticsParams();
    }

    AnalyticsParams withValue(Object value) {
        this.value = value;
        return this;
    }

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
