/*
 * Static facade that forwards every call to one shared Printer, a LoggerPrinter until an init
 * overload replaces it for all later calls; each level has a tag form and a format-with-arguments
 * form, and the error path with a throwable goes through log at ERROR level.
 */
package com.peltemex.module.tool.log;

public class LoggerTool {

    private static final String DEFAULT_TAG = "printf-log";
    private static Printer printerInstance = new LoggerPrinter();

    private LoggerTool() {
    }

    /**
     * Keeps the current printer and applies the default tag to it.
     */
    public static Settings init() {
        return init(printerInstance, DEFAULT_TAG);
    }

    public static Settings init(Printer printer) {
        printerInstance = printer;
        return init(printer, DEFAULT_TAG);
    }

    /**
     * Sets the printer and initializes it with the given tag.
     */
    public static Settings init(Printer printer, String tag) {
        printerInstance = printer;
        return printer.init(tag);
    }

    /**
     * The method count comes from the current printer's settings, so a value set through init
     * carries over.
     */
    public static Printer t(String tag) {
        return printerInstance.t(tag, printerInstance.getSettings().getMethodCount());
    }

    /**
     * Passes a null tag, leaving the choice of tag to the printer.
     */
    public static Printer t(int methodCount) {
        return printerInstance.t(null, methodCount);
    }

    public static Printer t(String tag, int methodCount) {
        return printerInstance.t(tag, methodCount);
    }

    public static void d(Object object) {
        printerInstance.d(object);
    }

    public static void d(String tag, String message) {
        printerInstance.d(tag, message);
    }

    /**
     * Java picks the non-varargs overload first, so d("a", "b") goes to d(String, String) with "a"
     * as the tag, not here; the same holds for i, v, w and e.
     */
    public static void d(String message, Object... args) {
        printerInstance.d(message, args);
    }

    /**
     * Passes null as the throwable.
     */
    public static void e(String message, Object... args) {
        printerInstance.e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        printerInstance.e(throwable, message, args);
    }

    public static void i(String tag, String message) {
        printerInstance.i(tag, message);
    }


    public static void i(String message, Object... args) {
        printerInstance.i(message, args);
    }

    public static void v(String tag, String message) {
        printerInstance.v(tag, message);
    }

    public static void v(String message, Object... args) {
        printerInstance.v(message, args);
    }

    public static void w(String tag, String message) {
        printerInstance.w(tag, message);
    }

    public static void w(String message, Object... args) {
        printerInstance.w(message, args);
    }

    /**
     * Passes the given json content to the printer
     */
    public static void json(String json) {
        printerInstance.json(json);
    }

    /**
     * Passes the given xml content to the printer
     */
    public static void xml(String xml) {
        printerInstance.xml(xml);
    }

    public static void e(String tag, String message) {
        printerInstance.e(tag, message);
    }

    /**
     * Goes through log at ERROR level instead of the printer's e methods.
     */
    public static void e(String tag, String message, Throwable throwable) {
        log(LogLevel.ERROR, tag, message, throwable);
    }

    public static void log(LogLevel logLevel, String tag, String message, Throwable throwable) {
        printerInstance.log(logLevel, tag, message, throwable);
    }

    public static void resetSettings() {
        printerInstance.resetSettings();
    }
}
