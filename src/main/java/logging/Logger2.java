/*
 * Forwards log calls to android.util.Log at debug, info, warning or error level. The overloads
 * differ only in which of tag, message and throwable they take, and each one routes through d,
 * info, w, warn or error. Every path passes through tagOf, so a null or empty tag becomes TAG, and
 * String.valueOf turns a null message into "null".
 */
package logging;

import android.util.Log;

/**
 * The app's log facade: every call goes to {@link android.util.Log}; a call without a tag logs under {@link #TAG}.
 */
public class Logger2 {

    public static final String TAG = "Logger2";

    /**
     * The constructor is protected so that Logger can extend the class. Every method is static, so
     * no instance is needed.
     */
    protected Logger2() {
    }

    public static void d(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Formats with the default locale. A format that does not match its args throws
     * IllegalFormatException here, before anything is logged.
     */
    public static void logFormat(String format, Object... args) {
        d(TAG, String.format(format, args));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void warn(String msg) {
        w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tagOf(tag), String.valueOf(msg), t);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), String.valueOf(msg), t);
    }

    public static void error(String msg, Throwable t) {
        error(TAG, msg, t);
    }

    /**
     * Works the same as error(msg, t), only with the arguments swapped.
     */
    public static void error(Throwable t, String msg) {
        error(TAG, msg, t);
    }

    public static void errorWithException(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logError(String msg) {
        error(msg);
    }

    /**
     * The throwable's toString becomes the message, so the line shows its class and text ahead of
     * the stack trace.
     */
    public static void logException(Throwable t) {
        error(TAG, String.valueOf(t), t);
    }

    public static void printException(String tag, Throwable t) {
        error(tag, String.valueOf(t), t);
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? TAG : tag;
    }
}
