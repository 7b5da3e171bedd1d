package routing;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.app.utility.UrlUtils;

import java.util.HashMap;

/**
 * A URL to route, with the context it is opened from, typed fields, the interceptors that run before
 * its handler and the listener told of the result.
 */
public class WebRequest {

    /**
     * Field holding the request's own interceptors, read by UriMethodHandler.
     */
    public static final String FIELD_STARTED_INTERCEPTOR = "com.app.core.module.router.started_interceptor";

    private final Context context;

    private final String url;

    /**
     * The same for every request; there is no setter.
     */
    private final String module = "Dings";

    /**
     * A HashMap without locking, so reads and writes of fields belong on one thread.
     */
    private final HashMap<String, Object> fields = new HashMap<>();

    private RouteListener listener;

    public WebRequest(@NonNull Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        // The URL is parsed on every call. A null url throws here.
        return Uri.parse(url);
    }

    /**
     * Module whose routes serve this request.
     */
    public String getModule() {
        return module;
    }

    /**
     * Query parameter of the URL, "" when absent.
     */
    public String getParam(String key) {
        return UrlUtils.getQueryParam(key, url);
    }

    public String getQueryParameter(String key) {
        return getParam(key);
    }

    /**
     * Field of the given type, null when absent or of another type.
     */
    public <T> T getParam(Class<T> type, String key) {
        Object value = fields.get(key);
        // isInstance is false for null, so an absent key and a wrong type both give null. For
        // example, putInt stores an Integer, so getParam(Integer.class, key) reads it back, but
        // getParam(Long.class, key) gives null.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public void putInt(String key, int value) {
        fields.put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = getParam(Boolean.class, key);
        // A field stored as anything but a Boolean also falls back to defaultValue.
        return value != null ? value : defaultValue;
    }

    public void addInterceptor(UrlInterceptor interceptor) {
        // Wrapped in a one-element array so it takes the same append path.
        addInterceptors(new UrlInterceptor[]{interceptor});
    }

    /**
     * Adds after the ones already added.
     */
    public void addInterceptors(UrlInterceptor[] interceptors) {
        // Example: with [a] stored, adding [b, c] stores [a, b, c]. When nothing is stored yet,
        // the caller's array itself is stored.
        UrlInterceptor[] started = getParam(UrlInterceptor[].class, FIELD_STARTED_INTERCEPTOR);
        if (started != null) {
            UrlInterceptor[] all = new UrlInterceptor[started.length + interceptors.length];
            System.arraycopy(started, 0, all, 0, started.length);
            System.arraycopy(interceptors, 0, all, started.length, interceptors.length);
            interceptors = all;
        }
        // The stored array is never changed in place; a joined array replaces it.
        fields.put(FIELD_STARTED_INTERCEPTOR, interceptors);
    }

    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    public void setOnCompleteListener(RouteListener listener) {
        setListener(listener);
    }

    public RouteListener getListener() {
        return listener;
    }

    /**
     * The full URL.
     */
    @NonNull
    @Override
    public String toString() {
        return url;
    }
}
