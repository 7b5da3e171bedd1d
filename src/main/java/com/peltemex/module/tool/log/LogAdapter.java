/*
 * Log sink contract with one method per level, each taking a tag and a message.
 */
package com.peltemex.module.tool.log;

public interface LogAdapter {

    void d(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void i(String tag, String message);

    void v(String tag, String message);

    void wtf(String tag, String message);
}
