/*
 * Contract that LoggerTool forwards to: level methods in tag/message and format-with-arguments
 * forms, json and xml output, t for a per-call tag and method count, and settings through init,
 * getSettings and resetSettings.
 */
package com.peltemex.module.tool.log;

public interface Printer {

    Printer t(String tag, int methodCount);

    void d(Object object);

    void d(String message, Object... args);

    void d(String tag, String message);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void i(String tag, String message);

    void i(String message, Object... args);

    void v(String tag, String message);

    void v(String message, Object... args);

    void w(String tag, String message);

    void w(String message, Object... args);

    void e(String tag, String message);

    void json(String json);

    void xml(String xml);

    void resetSettings();

    Settings init(String tag);

    Settings getSettings();

    /**
     * Takes the level and throwable explicitly; LoggerTool's three-argument e uses it.
     */
    void log(LogLevel logLevel, String tag, String message, Throwable throwable);
}
