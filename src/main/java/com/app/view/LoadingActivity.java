/*
 * Full-screen launch activity that redirects straight to the main web page. onCreate calls super,
 * sets immersive full-screen flags, queues a display-cutout check on the decor view, then launches
 * the web view and finishes. The cutout check records whether a notch exists and its top safe
 * inset into the static NotchScreenInfo fields, for other code to read. onNewIntent passes
 * incoming intents to PushRegistrationState.
 */
package com.app.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.app.utility.DeviceTokenManager;
import com.app.utility.UrlUtils;
import com.app.view.base.BaseActivity;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.tripnow.dings.R;

import config.ReleaseFlags;

import app.webview.DeviceInfo;
import core.SessionHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

import push.PushRegistrationState;

import notch.NotchScreenInfo;

public class LoadingActivity extends BaseActivity {

    private void launchWebView() {
        DeviceTokenManager.getInstance();
        // A session token is requested only when none is stored.
        if (TextUtils.isEmpty(SessionHolder.getToken())) {
            SessionHolder.requestToken();
        }
        Map<String, String> queryMap = new HashMap<>();
        // The current time in milliseconds goes into the query, so each launch produces a
        // different URL string.
        queryMap.put("timestamp", System.currentTimeMillis() + "");
        // ReleaseFlags picks the release or test page. The base already has "?isapp=true", so
        // appendQuery joins with '&', giving "...omni.html?isapp=true&timestamp=<millis>".
        String url = UrlUtils.appendQuery(ReleaseFlags.IS_RELEASE ? "https://h5.example/app/omni.html?isapp=true" : "https://h5-test.example/app/omni.html?isapp=true", queryMap);
        Intent intent = DeviceInfo.createIntent(getSelfContext(), url);
        intent.putExtra("com.tripnow.dings.WebActivity.INTENT_EXTRA_URL", url);
        intent.putExtra("naviBarHidden", "1");
        startActivity(intent);
        // This activity finishes right after starting the web page, so back navigation does not
        // return to it. The empty animations apply to both the exit and the entry.
        finish();
        overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_no_anim);
    }

    /**
     * Root insets are null until the view is attached, and then nothing is recorded. hasNotch is
     * set only when the cutout has at least one bounding rect. safeInsetTop is written only when
     * it is above zero, so otherwise the earlier value stays. Any Throwable, including missing API
     * on systems before API 28, is swallowed.
     */
    private static void logCutoutInfo(View decorView) {
        try {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null) {
                Logger2.debug("TAG", "rootWindowInsets为空了");
                return;
            }
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            if (cutout == null) {
                return;
            }
            List<Rect> rects = cutout.getBoundingRects();
            if (rects.isEmpty()) {
                Logger2.debug("TAG", "不是刘海屏");
            } else {
                Logger2.debug("TAG", "刘海屏数量:" + rects.size());
                NotchScreenInfo.hasNotch = true;
                // 获取刘海屏顶部安全区高度
                int topInset = cutout.getSafeInsetTop();
                if (topInset > 0) {
                    NotchScreenInfo.safeInsetTop = topInset;
                }
                // 以下只做日志打印使用，不作其他用途
                // 获取刘海屏与屏幕左侧的安全距离
                int leftInset = cutout.getSafeInsetLeft();
                Logger2.debug("TAG",
                  "安全区域距离屏幕左边的距离 SafeInsetLeft:" + leftInset);
                // 获取刘海屏与屏幕右侧的安全距离
                int rightInset = cutout.getSafeInsetRight();
                Logger2.debug("TAG",
                  "安全区域距离屏幕右部的距离 SafeInsetRight:" + rightInset);
                // 获取刘海屏与顶部的距离
                Logger2.debug("TAG",
                  "安全区域距离屏幕顶部的距离 SafeInsetTop:" + cutout.getSafeInsetTop());
                // 获取刘海屏与底部的距离
                Logger2.debug("TAG",
                  "安全区域距离屏幕底部的距离 SafeInsetBottom:" + cutout.getSafeInsetBottom());
            }
        } catch (Throwable ignore) {

        }
    }

    @TargetApi(28)
    public void checkCutout() {
        final View decorView = getWindow().getDecorView();
        // Posting defers the read until the decor view is attached and its window insets exist.
        decorView.post(() -> {
            logCutoutInfo(decorView);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate runs before the window flags are set. An OutOfMemoryError anywhere in
            // this block is swallowed, so the web view may never launch.
            super.onCreate(savedInstanceState);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .fullScreen(true)
                    .init();
            checkCutout();
            launchWebView();
        } catch (OutOfMemoryError e) {
            // ignore
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this existing instance goes to the push registration handler.
        PushRegistrationState.handleIntent(intent);
    }
}
