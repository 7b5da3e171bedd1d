package com.app.page;

/** A background task a page holds, cancelled when the page is destroyed. */
public interface AsyncTaskHandle {

    boolean isRunning();

    /**
     * Stops the task so its result no longer reaches a destroyed page.
     */
    void cancel();
}
