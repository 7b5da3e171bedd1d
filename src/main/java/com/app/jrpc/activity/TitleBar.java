package com.app.jrpc.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import java.util.List;

/**
 * The native bar over a web page, as the older bridge's NativeActivityController drives it: title, right
 * buttons, colours and styles, and the loading dialog.
 */
public interface TitleBar {

    Activity getActivity();

    View getNavigationBar();

    /**
     * The handler bridge calls use to get onto the UI thread.
     */
    Handler getUiHandler();

    void updateTitle(String text, String fontSize, String fontWeight);

    void updateRightButton(String action, String icon, String text, Object data, String color, String type);

    void updateRightButtons(String action, List buttons);

    void showLoading(String text, boolean cancelable, DialogInterface.OnCancelListener cancelListener);

    void hideLoading();

    /**
     * Visibility arrives as text, as the page sent it.
     */
    void setNavigationBarVisible(String value);

    /**
     * Colours here are packed ARGB ints.
     */
    void setTintColor(int color);

    /**
     * Styles arrive as text, as the page sent them.
     */
    void setStatusBarStyle(String statusBarStyle);

    void setTintColorStyle(String tintColorStyle);

    void setBottomLineColor(int color);

    void setPageBackgroundColor(int color);
}
