/*
 * Page base that supplies the notify Handler and reads the page title from the launch intent,
 * showing it whenever the window gains focus. It reports a return from the background through
 * onBackToForeGround, tracks the paused state, and dismisses the page's snack bars on destroy.
 */
package com.app.view.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.control.SnackBarUtil;
import com.app.page.PageTitleHost;
import com.app.page.callback.PageNotifyListener;
import app.dialog.DialogHelper;
import com.peltemex.module.tool.log.LoggerTool;

import state.AppState;

public abstract class PageIdActivity extends BaseFragmentActivity implements PageTitleHost {

    private String mTitle = "";
    /**
     * A separate field from the private one in BaseFragmentActivity; the base keeps its own copy
     * of what this class returns.
     */
    private Handler mNotifyHandler = null;
    protected boolean mIsPaused = false;

    public Dialog createLoadingDialog(String text, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        return DialogHelper.createLoadingDialog(text, this, cancelable, onCancelListener);
    }

    @Override
    public Handler getNotifyHandler() {
        // A listener is generated on every call, but only the one from the first call, when the
        // handler is created, is captured and used.
        PageNotifyListener listener = generatePageNotifyListener();
        if (mNotifyHandler == null) {
            mNotifyHandler = new Handler(message -> {
                // 40001 closes the page
                if (message.what == 40001) {
                    finish();
                }
                if (listener != null) {
                    listener.onNotify(message.what, message.getData());
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            });
        }
        return mNotifyHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("com.flightmanager.view.title")) {
            mTitle = getIntent().getStringExtra("com.flightmanager.view.title");
        }
        initEvent();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SnackBarUtil.dismissForContext(getSelfContext(), true);
        LoggerTool.d("onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        LoggerTool.d("onPause", getClassName());
    }

    @Override
    protected void onResume() {
        mIsPaused = false;
        // the flag is read before super.onResume() runs
        boolean wasInBackground = !AppState.foreground;
        super.onResume();

        // onBackToForeGround runs only when the app was not in the foreground before this resume.
        if (wasInBackground) {
            onBackToForeGround();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The title is shown again each time the window regains focus; an empty title is never
            // shown.
            if (!TextUtils.isEmpty(mTitle)) {
                displayTitle(mTitle);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }


    public void displayTitle(String title) {
    }
}
