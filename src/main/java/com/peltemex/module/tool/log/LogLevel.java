package com.peltemex.module.tool.log;

/**
 * Priority of a log line, one per LogAdapter method.
 */
public enum LogLevel {
    /**
     * ASSERT goes to wtf; each other level maps to the adapter method of the same letter.
     */
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT
}
