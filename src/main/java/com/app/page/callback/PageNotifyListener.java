package com.app.page.callback;

import android.os.Bundle;

/** Receives the messages sent to a page's notify handler. */
public interface PageNotifyListener {

    /**
     * what is the message's code, and data holds its extras.
     */
    void onNotify(int what, Bundle data);
}
