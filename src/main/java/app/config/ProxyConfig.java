package app.config;

import android.content.Context;

import java.net.Proxy;

/**
 * Whether the app's own connections may go through the system's proxy. The page sets {@link #allowProxy}
 * (setAllowProxy); clients built after that read it through {@link #proxy()}.
 */
public final class ProxyConfig {

    /**
     * Volatile, so a value set on one thread is seen by clients built on another. Only clients
     * built afterwards pick up a change.
     */
    public static volatile boolean allowProxy = true;

    private ProxyConfig() {
    }

    public static void init(Context context) {
        clearProxy();
    }

    /** The proxy for a client to use: null leaves it to the system's proxy selector, NO_PROXY connects directly. */
    public static Proxy proxy() {
        return allowProxy ? null : Proxy.NO_PROXY;
    }

    /** Back to the default: the system's proxy settings apply. */
    public static void clearProxy() {
        allowProxy = true;
    }

    public static void reset() {
        clearProxy();
    }
}
