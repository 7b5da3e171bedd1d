package dispatch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import logging.Logger2;

import routing.WebRequest;

/**
 * Starts the Intent a route handler returns, from the request's context.
 */
public class IntentDispatcher {

    /**
     * Shared by all callers, so setSilent affects every dispatch.
     */
    public static final IntentDispatcher instance = new IntentDispatcher();

    /**
     * When set, a failed start is not logged.
     */
    private boolean silent;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * @return 200 when started, 404 when no activity takes the Intent, 500 on any other failure
     */
    public int dispatch(@NonNull WebRequest request, @NonNull Intent intent) {
        Context context = request.getContext();
        // The flag is added to the caller's Intent itself, not a copy.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return 200;
        } catch (ActivityNotFoundException e) {
            report(request, e);
            return 404;
        } catch (Exception e) {
            report(request, e);
            return 500;
        }
    }

    private void report(WebRequest request, Exception e) {
        if (!silent) {
            Logger2.warn("IntentDispatcher", "can not start " + request, e);
        }
    }
}
