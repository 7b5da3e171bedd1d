/*
 * Every public call ends in log(), which picks the tag, appends any throwable's stack trace and
 * hands the line to the adapter method for its level. The tag from t() sits in a thread-local and
 * the next log() call on that thread consumes it, even when that call brings its own tag. json()
 * and xml() pretty-print with a two-space indent and log at DEBUG, or log one ERROR line when the
 * text does not parse. Settings are shared by all threads.
 */
package com.peltemex.module.tool.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Printer that writes each line to an AndroidLogAdapter: under the tag given, or the one
 * set by {@link #t} for the next line, or the default tag. Messages with arguments are formatted with
 * String.format; the method count does not change a line.
 */
class LoggerPrinter implements Printer {

    /**
     * Per thread, so one thread's t() cannot retag another thread's next line.
     */
    private final ThreadLocal<String> nextTag = new ThreadLocal<>();

    private final LogAdapter adapter = new AndroidLogAdapter();

    /**
     * Not final: resetSettings swaps in a new instance, so a Settings returned earlier stops
     * affecting logging.
     */
    private Settings settings = new Settings();

    @Override
    public Printer t(String tag, int methodCount) {
        // A null tag leaves any pending one-time tag in place; methodCount is ignored.
        if (tag != null) {
            nextTag.set(tag);
        }
        return this;
    }

    @Override
    public void d(Object object) {
        log(LogLevel.DEBUG, null, String.valueOf(object), null);
    }

    @Override
    public void d(String message, Object... args) {
        log(LogLevel.DEBUG, null, format(message, args), null);
    }

    @Override
    public void d(String tag, String message) {
        log(LogLevel.DEBUG, tag, message, null);
    }

    @Override
    public void e(String message, Object... args) {
        e(null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(LogLevel.ERROR, null, format(message, args), throwable);
    }

    @Override
    public void i(String tag, String message) {
        log(LogLevel.INFO, tag, message, null);
    }

    @Override
    public void i(String message, Object... args) {
        log(LogLevel.INFO, null, format(message, args), null);
    }

    @Override
    public void v(String tag, String message) {
        log(LogLevel.VERBOSE, tag, message, null);
    }

    @Override
    public void v(String message, Object... args) {
        log(LogLevel.VERBOSE, null, format(message, args), null);
    }

    @Override
    public void w(String tag, String message) {
        log(LogLevel.WARN, tag, message, null);
    }

    @Override
    public void w(String message, Object... args) {
        log(LogLevel.WARN, null, format(message, args), null);
    }

    @Override
    public void e(String tag, String message) {
        log(LogLevel.ERROR, tag, message, null);
    }

    @Override
    public void json(String json) {
        try {
            String text = json.trim();
            // Text starting with '[' after trimming is parsed as an array, anything else as an
            // object; output goes through d(Object), so a tag set by t() applies.
            d(text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2));
        } catch (JSONException | NullPointerException e) {
            e("Invalid Json: " + json);
        }
    }

    @Override
    public void xml(String xml) {
        try {
            StringWriter out = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Gives the same two-space indent as json().
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            d(out.toString());
        } catch (Exception e) {
            e("Invalid xml: " + xml);
        }
    }

    @Override
    public void resetSettings() {
        settings = new Settings();
    }

    @Override
    public Settings init(String tag) {
        settings.tag = tag;
        return settings;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public void log(LogLevel logLevel, String tag, String message, Throwable throwable) {
        // Read and cleared before the tag check, so a one-time tag never outlives a single line.
        String oneTimeTag = nextTag.get();
        nextTag.remove();
        if (tag == null) {
            tag = oneTimeTag != null ? oneTimeTag : settings.tag;
        }
        if (throwable != null) {
            // Example: "save failed" with an exception gives "save failed", a newline, then the
            // trace; a null message gives the trace alone.
            message = (message == null ? "" : message + "\n") + Log.getStackTraceString(throwable);
        }
        switch (logLevel) {
            case VERBOSE:
                adapter.v(tag, message);
                break;
            case DEBUG:
                adapter.d(tag, message);
                break;
            case INFO:
                adapter.i(tag, message);
                break;
            case WARN:
                adapter.w(tag, message);
                break;
            case ERROR:
                adapter.e(tag, message);
                break;
            // ASSERT is the only level left, and it goes to wtf.
            default:
                adapter.wtf(tag, message);
                break;
        }
    }

    private static String format(String message, Object... args) {
        // With no arguments the message is used as it is, so a lone '%' in it does not throw.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
