package com.app.base.callback;

/**
 * The answer to a confirm dialog: true when confirmed.
 */
public interface ConfirmCallback {

    /**
     * The single abstract method lets a lambda implement this interface.
     */
    void onResult(boolean confirmed);
}
