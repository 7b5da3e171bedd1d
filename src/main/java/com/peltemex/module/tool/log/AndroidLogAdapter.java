/*
 * LogAdapter whose d, e, w, i and v bodies are empty, so only wtf output reaches android.util.Log.
 */
package com.peltemex.module.tool.log;

import android.util.Log;

class AndroidLogAdapter implements LogAdapter {

    @Override
    public void d(String tag, String message) {

    }

    @Override
    public void e(String tag, String message) {

    }

    @Override
    public void w(String tag, String message) {

    }

    @Override
    public void i(String tag, String message) {

    }

    @Override
    public void v(String tag, String message) {

    }

    @Override
    public void wtf(String tag, String message) {
        // The one level passed through to android.util.Log.
        Log.wtf(tag, message);
    }
}
