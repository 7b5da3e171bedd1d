package com.peltemex.module.tool.log;

/**
 * Settings of a Printer: its default tag and the method count {@link LoggerTool#t(String)} uses.
 */
public class Settings {

    /**
     * Default tag for lines without their own or a one-time tag.
     */
    String tag = "printf-log";

    private int methodCount = 2;

    public int getMethodCount() {
        return methodCount;
    }
}
