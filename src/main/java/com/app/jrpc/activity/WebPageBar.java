/*
 * Adapts one WebActivity to both the bar and the page interfaces of the older bridge, so the same
 * object can be passed wherever either is expected. Most calls forward unchanged to one activity
 * method, while a few drop or convert arguments on the way. navBarStyle is the only state kept
 * here: getNavBarStyle returns the same mutable map each time.
 */
package com.app.jrpc.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebActivity as the older bridge sees it: its bar and its page, each call going to the WebActivity's own
 * method for it (the ones the bridge's UiNativeApi and WebNativeApi call).
 */
public class WebPageBar implements TitleBar, PageHost {
    private final WebActivity activity;
    private final Map<String, Object> navBarStyle = new HashMap<>();

    public WebPageBar(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getNavigationBar() {
        return activity.getNativeBar();
    }

    @Override
    public Handler getUiHandler() {
        return activity.getUiHandler();
    }

    @Override
    public void updateTitle(String text, String fontSize, String fontWeight) {
        activity.updateTitle(text, fontSize, fontWeight);
    }

    @Override
    public void updateRightButton(String action, String icon, String text, Object data, String color, String type) {
        // The type argument is dropped here, so WebActivity.updateMenu never sees it.
        activity.updateMenu(action, icon, text, data, color);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateRightButtons(String action, List buttons) {
        activity.updateMenu(action, buttons);
    }

    @Override
    public void showLoading(String text, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // cancelable is dropped; only the text and the cancel listener reach the activity's
        // loading dialog.
        activity.showLoadingDialog(text, cancelListener);
    }

    @Override
    public void hideLoading() {
        activity.closeLoadingDialog();
    }

    @Override
    public void setNavigationBarVisible(String value) {
        // Only the exact string "1" shows the bar; null, "0", "true" or any other value hides it.
        activity.setTitleBarVisible("1".equals(value));
    }

    @Override
    public void setTintColor(int color) {
        // The tint colour is applied as the status bar colour, and setBottomLineColor below maps
        // to setNavigationBarColorInt.
        activity.setStatusBarColor(color);
    }

    @Override
    public void setStatusBarStyle(String statusBarStyle) {
        activity.setStatusBarStyle(statusBarStyle);
    }

    @Override
    public void setTintColorStyle(String tintColorStyle) {
        activity.setTintColorStyle(tintColorStyle);
    }

    @Override
    public void setBottomLineColor(int color) {
        activity.setNavigationBarColorInt(color);
    }

    @Override
    public void setPageBackgroundColor(int color) {
        activity.setBackgroundColor(color);
    }

    @Override
    public String getUrl() {
        return activity.getCurrentRequestUrl();
    }

    @Override
    public void setUrl(String url) {
        activity.startJRPCNativeActivity(url);
    }

    @Override
    public void finishWithResult(boolean resultOk, Intent data) {
        // The result is recorded before finish is called, so it is already in place when the
        // activity closes.
        activity.setResult(resultOk, data);
        activity.finish();
    }

    @Override
    public Map<String, Object> getNavBarStyle() {
        return navBarStyle;
    }
}
