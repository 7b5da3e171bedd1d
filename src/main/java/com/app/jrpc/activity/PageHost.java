package com.app.jrpc.activity;

import android.content.Intent;

import java.util.Map;

/**
 * The page a web view shows, as the older bridge's NativeActivityController drives it: its URL, the page it
 * opens, its result, and the nav bar style it was given.
 */
public interface PageHost {

    String getUrl();

    /** Opens the URL as the next page. */
    void setUrl(String url);

    /**
     * Ends the page, handing resultOk and data back to whatever opened it.
     */
    void finishWithResult(boolean resultOk, Intent data);

    Map<String, Object> getNavBarStyle();
}
