package analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one in-process event hub. Events are posted by name ({@link #logEvent}, {@link #post}) and reach,
 * on the posting thread, every callback registered for that name ({@link #register}, higher level first) and
 * every observer a page added for it ({@link #addObserver}). AppLife posts "AppForeground"/"AppBackground"
 * here, the base activity registers the ids of its {@code @BusId}, and the JS notification bridge adds, posts
 * and removes page observers.
 */
public final class EventBus {

    /** Receives an event: its id and its message. */
    public interface EventCallback {
        void onEvent(String eventId, EventMessage event);
    }

    /** One registration, to be handed back to {@link #unregister}. */
    public static final class EventSubscription {
        final String eventId;
        final EventCallback callback;
        final int level;

        EventSubscription(String eventId, EventCallback callback, int level) {
            this.eventId = eventId;
            this.callback = callback;
            this.level = level;
        }
    }

    private static final EventBus INSTANCE = new EventBus();

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot. A callback may register or unregister
     * during dispatch without ConcurrentModificationException.
     */
    private final List<EventSubscription> subscriptions = new CopyOnWriteArrayList<>();
    /** event name -> (observer key -> observer) */
    private final Map<String, Map<String, EventCallback>> observers = new LinkedHashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public EventSubscription register(String eventId, EventCallback callback, int level) {
        EventSubscription subscription = new EventSubscription(eventId, callback, level);
        // The lock makes the find-index-then-insert step atomic among register calls. unregister
        // needs no lock because a single remove is atomic on this list.
        synchronized (subscriptions) {
            int i = 0;
            // Using >= puts a new subscription after existing ones of the same level. For example,
            // with levels 5, 3, 3 a new level-3 entry goes in at index 3.
            while (i < subscriptions.size() && subscriptions.get(i).level >= level) {
                i++;
            }
            subscriptions.add(i, subscription);
        }
        return subscription;
    }

    public void unregister(EventSubscription subscription) {
        // EventSubscription does not override equals, so only the same object is removed. An
        // unknown subscription is ignored.
        subscriptions.remove(subscription);
    }

    /** Posts [eventId] with [params] to everything registered or observing under that name. */
    public void logEvent(String eventId, EventMessage params) {
        // A null params gets a fresh message. Otherwise the caller's own message is changed, and
        // its id is overwritten.
        EventMessage event = params != null ? params : EventMessage.create();
        event.setEventId(eventId);
        for (EventSubscription subscription : subscriptions) {
            if (subscription.eventId.equals(eventId)) {
                // Subscriptions run before observers, in level order, on the posting thread. An
                // exception stops delivery to the rest.
                subscription.callback.onEvent(eventId, event);
            }
        }
        List<EventCallback> named;
        synchronized (observers) {
            Map<String, EventCallback> byKey = observers.get(eventId);
            // Observers are copied under the lock and called outside it, so an observer may add or
            // remove observers during delivery.
            named = byKey == null ? null : new ArrayList<>(byKey.values());
        }
        if (named != null) {
            for (EventCallback observer : named) {
                observer.onEvent(eventId, event);
            }
        }
    }

    public static void logEvent(String eventId) {
        INSTANCE.logEvent(eventId, EventMessage.create());
    }

    /** Posts [name] carrying [value]. */
    public static void post(String name, Object value) {
        INSTANCE.logEvent(name, EventMessage.create().withValue(value));
    }

    /** Adds (or replaces) the observer of [name] kept under [key]. */
    public static void addObserver(String key, String name, EventCallback observer) {
        synchronized (INSTANCE.observers) {
            Map<String, EventCallback> byKey = INSTANCE.observers.get(name);
            if (byKey == null) {
                byKey = new LinkedHashMap<>();
                INSTANCE.observers.put(name, byKey);
            }
            byKey.put(key, observer);
        }
    }

    public static void removeObserver(String key, String name) {
        synchronized (INSTANCE.observers) {
            Map<String, EventCallback> byKey = INSTANCE.observers.get(name);
            if (byKey != null) {
                byKey.remove(key);
                // Empty maps are dropped, so the outer map holds only names that still have
                // observers.
                if (byKey.isEmpty()) {
                    INSTANCE.observers.remove(name);
                }
            }
        }
    }
}
