package core;

import push.PushManager;
import push.PushRegistrationState;

/** The launch screen's view of the push session: the token PushManager keeps, and the registration that gets one. */
public final class SessionHolder {

    private SessionHolder() {
    }

    public static String getToken() {
        return PushManager.getToken();
    }

    /**
     * Starts registration; the token is read later through getToken, not returned here.
     */
    public static void requestToken() {
        PushRegistrationState.start();
    }
}
