/*
 * Bridges named calls from web pages to native actions on one activity: handle takes a method name
 * and an argument map and routes them to a handler that changes the title bar, opens or probes web
 * pages, sends an SMS, shows loading, opens location settings or reads the position. Handlers read
 * arguments as strings through MapUtils and answer through the ResponseCallback, usually with a
 * map whose "value" is "1" or "0", or with an error code when the arguments are null or empty.
 * Navigation bar changes go to the title bar and are also written into the page host's nav bar
 * style map. The SMS observer and the pending task list are shared state that onDestroy releases,
 * so the owner must call onDestroy when the activity goes away.
 */
package com.app.jrpc.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import app.dialog.DialogHelper;
import app.manager.AppContextHolder;
import app.manager.AppInfo;
import app.router.UriMatcher;
import app.router.UriResult;

import com.app.page.AsyncTaskHandle;
import com.app.jrpc.ResponseCallback;
import com.app.jrpc.activity.PageHost;
import com.app.jrpc.activity.TitleBar;
import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.util.ResultUtil;
import com.app.utility.ActivityNavigator;
import com.app.utility.ColorUtils;
import com.app.utility.MapUtils;
import com.app.utility.ScreenUtils;
import com.app.utility.WebUtils;
import com.app.utility.location.LocationData;
import com.app.utility.location.LocationUtil;
import com.app.view.base.BaseFragmentActivity;
import com.app.utility.rx.ObserverLife;
import com.peltemex.module.tool.log.LoggerTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import routing.UrlInterceptor;
import routing.WebPage;
import routing.WebPageManager;
import routing.WebRequest;
import routing.RouteListener;

public class NativeActivityController extends BaseController {
    /**
     * onDestroy cancels these through cancelPendingTasks; only non-null entries that report
     * running are cancelled.
     */
    protected List<AsyncTaskHandle> pendingTasks = new ArrayList<>();
    /**
     * titleBar and pageHost stay null with the activity-only constructor; relative URLs are then
     * not resolved against a current page, and title bar calls are skipped or end in a caught
     * exception.
     */
    private TitleBar titleBar;
    private PageHost pageHost;
    /**
     * At most one observer is registered at a time: sendSms replaces it, and it unregisters itself
     * on its first change.
     */
    private SmsObserver smsObserver;
    private final Activity activity;

    /**
     * Leaves titleBar and pageHost null, for callers that have only an activity.
     */
    public NativeActivityController(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The activity is taken from the title bar, so titleBar must not be null here.
     */
    public NativeActivityController(PageHost pageHost, TitleBar titleBar) {
        super(titleBar.getActivity());
        this.activity = titleBar.getActivity();
        this.pageHost = pageHost;
        this.titleBar = titleBar;
    }

    /**
     * Watches the SMS content provider after the compose screen opens; the first change under the
     * watched URI replies true to the stored callback and then unregisters, so later changes send
     * nothing.
     */
    private class SmsObserver extends ContentObserver {

        private ResponseCallback callback;

        public SmsObserver(Handler handler, ResponseCallback callback) {
            super(handler);
            this.callback = callback;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            replyBoolean(callback, true); //TODO: 如何检测成功

            LoggerTool.d("onChange");

            // Unregistering also clears smsObserver, so each sendSms call gets at most one reply
            // from its observer.
            unregisterSmsObserver();
        }
    }

    /**
     * Does nothing when no observer is registered, so sendSms, onChange and onDestroy can each
     * call it in any order.
     */
    public void unregisterSmsObserver() {
        if (smsObserver != null) {
            activity.getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    /**
     * Passes action, icon, text, data, color and type to the title bar unchanged. Success sends no
     * reply; only null or empty arguments get one, error -1002. Always returns true.
     */
    public boolean updateHeaderRightBtn(Map<String, Object> args, ResponseCallback callback) {
        LoggerTool.d(String.format("=======exectue method : %s", "updateHeaderRightBtn"));
        if (args != null && !args.isEmpty()) {

            String action = MapUtils.getString(args, "action");
            String icon = MapUtils.getString(args, "icon");
            String text = MapUtils.getString(args, "text");
            Object data = MapUtils.getObject(args, "data");

            String color = MapUtils.getString(args, "color");
            String type = MapUtils.getString(args, "type");

            if (titleBar != null) {
                titleBar.updateRightButton(action, icon, text, data, color, type);
            }

        } else {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
        }
        return true;
    }

    /**
     * The "buttons" value is cast to a raw List and handed to the title bar with "action"; a value
     * that is not a List throws ClassCastException, which handle catches. Success sends no reply.
     */
    public boolean updateHeaderRightBtnArray(Map<String, Object> args, ResponseCallback callback) {
        LoggerTool.d(String.format("=======exectue method : %s", "updateHeaderRightBtn"));
        if (args != null && !args.isEmpty()) {
            String action = MapUtils.getString(args, "action");
            List buttons = (List) MapUtils.getValue(args, "buttons");
            if (titleBar != null) {
                titleBar.updateRightButtons(action, buttons);
            }
        } else {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
        }
        return true;
    }

    /**
     * Unlike the right-button handlers, this replies {"status":"success"} after updating, even
     * when there is no title bar. Font size and weight are passed on as raw strings.
     */
    public boolean updateTitle(Map<String, Object> args, ResponseCallback callback) {
        LoggerTool.d(String.format("=======exectue method : %s", "updateTitle"));
        if (args != null && !args.isEmpty()) {

            String text = MapUtils.getString(args, "text");
            String fontSize = MapUtils.getString(args, "font-size");
            String fontWeight = MapUtils.getString(args, "font-weight");
            if (titleBar != null) {
                titleBar.updateTitle(text, fontSize, fontWeight);
            }

            Map<String, Object> result = new HashMap<>();
            result.put("status", "success");
            if (callback != null) {
                callback.respond(ResultUtil.toResult(result), null);
            }
        } else {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
        }
        return true;
    }

    /**
     * Returns the handler's boolean for a known method name, and false for an unknown name or when
     * a handler throws, after logging the message. A null method name makes the string switch
     * throw, which also ends in false.
     */
    @Override
    public boolean handle(String method, Map<String, Object> params,
                          ResponseCallback callback) {
        try {
            switch (method) {
                case "updateHeaderRightBtn":
                    return updateHeaderRightBtn(params, callback);
                case "updateTitle":
                    return updateTitle(params, callback);
                case "createWebView":
                    return createWebView(params, callback);
                case "webViewCallback":
                    return webViewCallback(params, callback);
                case "loading":
                    return showLoading(params, callback);
                case "sendSMS":
                    return sendSms(params, callback);
                case "createWebViewAdvance":
                    return createWebViewAdvance(params, callback);
                case "setNavigationBarVisible":
                    return setNavigationBarVisible(params, callback);
                case "setNavigationBarTintColor":
                    return setNavigationBarTintColor(params, callback);
                case "setNavigationBarBottomLineVisible":
                    return setNavigationBarBottomLineVisible(params, callback);
                case "setPageBackgroundColor":
                    return setPageBackgroundColor(params,callback);
                // jumpToSystemAppSetting returns nothing and the result of
                // updateHeaderRightBtnArray is dropped, so both cases report true.
                case "jumpToSystemAppSetting":
                    jumpToSystemAppSetting(params, callback);
                    return true;
                case "updateHeaderRightBtnArray":
                    updateHeaderRightBtnArray(params, callback);
                    return true;
                case "getCurrentPosition":
                    return getCurrentPosition(params, callback);
            }
        } catch (Exception e) {
            LoggerTool.d(e.getMessage());
        }
        return false;
    }

    /**
     * Unregisters the SMS observer, which holds the last callback, and cancels pending tasks; the
     * owner must call this when the page is destroyed.
     */
    @Override
    public void onDestroy() {
        unregisterSmsObserver();
        cancelPendingTasks();
    }

    @Override
    public void onPause() {
        // nothing yet
    }

    /**
     * Opens the URL as a new page through WebPageManager and sends no reply on success. A relative
     * URL is resolved against the page host's current URL, and an empty result ends the call
     * without a reply.
     */
    private boolean createWebView(Map<String, Object> args, ResponseCallback callback) {
        LoggerTool.d(String.format("=======exectue method : %s", "createWebView"));
        if (args == null || args.isEmpty()) {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
            return true;
        }

        String inputUrl = MapUtils.getString(args, "url");

        // 解析相对路径
        if (pageHost != null) {
            inputUrl = WebUtils.resolveUrl(inputUrl, pageHost.getUrl());
        }
        if (TextUtils.isEmpty(inputUrl)) {
            return true;
        }
        WebPage routerRequest = new WebPage(activity, inputUrl);

        // The argument takes precedence; the URL's own "removeSelf" query value is used only when
        // the argument is missing or empty.
        String removeSelf = MapUtils.getString(args, "removeSelf");

        if (TextUtils.isEmpty(removeSelf)) {
            removeSelf = routerRequest.getParam("removeSelf");
        }

        // Only the strings "1" and "1.0" count as true: with "1.0" the current activity is
        // finished once the route completes, while "0" or "true" keeps it open.
        boolean finishOnResult = !TextUtils.isEmpty(removeSelf) && (TextUtils.equals(removeSelf, "1") || TextUtils.equals(removeSelf, "1.0"));
        // The interceptor lets the route through only when the registry resolves it to an http or
        // https component. It hands the resolved route to the page host, which opens it as the
        // next page, before completing. Any other route, or one the
        // registry cannot find, is rejected.
        routerRequest.addInterceptors(new UrlInterceptor[]{(route, chain) -> {
            UriResult info = UriMatcher.getInstance().match(route);
            // Lower-casing the scheme lets "HTTP" and "HTTPS" match as well.
            if (info != null && (TextUtils.equals("http", info.scheme.toLowerCase()) || TextUtils.equals("https", info.scheme.toLowerCase()))) {
                if (pageHost != null) {
                    pageHost.setUrl(route.toString());
                }
                chain.onComplete(200);
            } else {
                chain.onComplete(403);
            }
        }});
        // Both outcomes finish the current activity when finishOnResult is set, so the calling
        // page closes whether the route succeeded or was rejected.
        routerRequest.setListener(new RouteListener() {
            @Override
            public void onSuccess(@NonNull WebRequest route) {
                LoggerTool.d("onSucess");
                if (finishOnResult) {
                    activity.finish();
                }

            }

            @Override
            public void onError(@NonNull WebRequest route, int resultCode) {
                if (finishOnResult) {
                    activity.finish();
                }
            }
        });
        WebPageManager.open(routerRequest);
        return true;
    }

    /**
     * Tests whether a URL loads by loading it in an off-screen WebView and replies asynchronously
     * with value "1" or "0". SUCC and FAIL are included in every reply as the meanings of those
     * values. Null or empty arguments reply -1002 and return false.
     */
    private boolean createWebViewAdvance(Map<String, Object> args, ResponseCallback callback) {
        // 创建WebView加载URL，成功加载，则回调成功的方法，否则回调失败的方法
        if (args == null || args.isEmpty()) {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
            return false;
        }


        String inputUrl = MapUtils.getString(args, "url");

        // 解析相对路径
        if (pageHost != null) {
            inputUrl = WebUtils.resolveUrl(inputUrl, pageHost.getUrl());
        }

        // One reply map is shared by all probe callbacks, and each reply overwrites "value" before
        // sending.
        final Map<String, Object> params = new HashMap<>();
        params.put("SUCC", "1");
        params.put("FAIL", "0");

        if (!URLUtil.isHttpUrl(inputUrl) && !URLUtil.isHttpsUrl(inputUrl)) {
            if (callback != null) {
                params.put("value", "0");
                callback.respond(ResultUtil.toResult(params), null);
            }
            return true;
        }

        // Built on the application context and never attached to a layout. Whichever callback ends
        // the probe destroys the view.
        WebView probeView = new WebView(AppContextHolder.getContext());
        WebSettings webSettings = probeView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        // Caching is off, so each probe goes to the network instead of reporting a cached copy as
        // loadable.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        // onPageFinished can also be called after onReceivedError or onReceivedSslError for the
        // same load. It then neither replies nor destroys the view again, so one probe replies
        // once.
        probeView.setWebViewClient(new WebViewClient() {
            private boolean failed;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (failed) {
                    return;
                }
                if (callback != null) {
                    params.put("value", "1");
                    callback.respond(ResultUtil.toResult(params), null);
                }
                view.removeAllViews();
                view.destroy();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                failed = true;
                if (callback != null) {
                    params.put("value", "0");
                    callback.respond(ResultUtil.toResult(params), null);
                }
                view.removeAllViews();
                view.destroy();
            }

            @Override
            public void onReceivedSslError(WebView view,

                                           SslErrorHandler handler, SslError error) {
                failed = true;
                if (callback != null) {
                    params.put("value", "0");
                    callback.respond(ResultUtil.toResult(params), null);
                }
                view.removeAllViews();
                view.destroy();
            }
        });

        probeView.loadUrl(inputUrl);
        return true;
    }

    /**
     * Ends the current page and hands back a callback URL. A valid resolved URL is put into the
     * result intent under WebActivity.INTENT_EXTRA_CALLBACK_URL and reported as success. Anything
     * else is reported as cancelled with no URL. The activity is finished in both cases, and
     * nothing is sent through the callback.
     */
    private boolean webViewCallback(Map<String, Object> args, ResponseCallback callback) {
        LoggerTool.d(String.format("=======exectue method : %s", "webViewCallback"));
        Intent data = new Intent();

        String callbackUrl = MapUtils.getString(args, "url");

        // 解析相对路径
        if (pageHost != null) {
            callbackUrl = WebUtils.resolveUrl(callbackUrl, pageHost.getUrl());
        }
        if (!URLUtil.isValidUrl(callbackUrl)) {
            if (pageHost != null) {
                pageHost.finishWithResult(false, data);
            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
        } else {
            data.putExtra(WebActivity.INTENT_EXTRA_CALLBACK_URL, callbackUrl);
            if (pageHost != null) {
                pageHost.finishWithResult(true, data);
            } else {
                activity.setResult(Activity.RESULT_OK, data);
            }
        }

        activity.finish();
        return true;
    }

    /**
     * Cancels only tasks that report running, then empties the list whatever their state, so a
     * second call finds nothing to cancel.
     */
    private void cancelPendingTasks() {
        for (AsyncTaskHandle task : pendingTasks) {
            if (task != null && task.isRunning()) {
                task.cancel();
            }
        }
        pendingTasks.clear();
    }

    /**
     * Opens the system location settings and, when the user returns, replies with the current GPS
     * state. If no activity handles the location screen, it falls back to the general settings
     * screen. If that also fails, the exception is swallowed and no reply is sent.
     */
    private void openLocationSettings(ResponseCallback callback) {
        // 启用GPS
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            // Every settings launch in this class uses the location service request code. Whatever the
            // settings result is, the reply reports the live location-enabled state as "1" or "0".
            ActivityNavigator.startActivityWithCallback(activity, intent, LocationUtil.LOCATION_SERVICE_REQUEST_CODE, null, result -> {
                // 启用结果回调
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("value", ScreenUtils.isGpsEnabled() ? "1" : "0");
                if (callback != null) {
                    callback.respond(ResultUtil.toResult(resultMap), null);
                }
            });
        } catch (ActivityNotFoundException activityNotFoundException) {
            try {
                intent.setAction(Settings.ACTION_SETTINGS);
                ActivityNavigator.startActivityWithCallback(activity, intent, LocationUtil.LOCATION_SERVICE_REQUEST_CODE, null, result -> {
                    // 启用结果回调
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("value", ScreenUtils.isGpsEnabled() ? "1" : "0");
                    if (callback != null) {
                        callback.respond(ResultUtil.toResult(resultMap), null);
                    }
                });
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * When "showPrompt" is "1", a confirm dialog comes first and only its confirm button opens
     * settings; the cancel button has no listener, so no reply is sent. Any other value opens
     * settings directly.
     */
    private void jumpToSystemAppSetting(Map<String, Object> args, ResponseCallback callback) {

        String showPrompt = MapUtils.getString(args, "showPrompt");
        //Android没有隐私类型
        MapUtils.getString(args, "privacyType");

        if (TextUtils.equals(showPrompt, "1")) {
            DialogHelper.showConfirmCancelDialog(activity, "定位服务已关闭", "该服务需要定位功能，请前往设置允许" + AppInfo.getAppName() + "使用定位服务。", "取消", null,
                    "去设置", (view) -> {
                        openLocationSettings(callback);
                    });
        } else {
            openLocationSettings(callback);
        }

    }

    /**
     * Shows or hides the title bar's loading indicator and replies at once with value "1", or "0"
     * if the title bar call threw, as with no title bar. A "show" other than "1" or "0" changes
     * nothing but still replies "1". If the user later cancels a shown indicator, the same
     * callback gets a second reply with value "2".
     */
    private boolean showLoading(Map<String, Object> args, ResponseCallback callback) {
        LoggerTool.d(String.format("=======exectue method : %s", "loading"));
        if (args == null || args.isEmpty()) {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
            return true;
        }

        String show = MapUtils.getString(args, "show");
        String text = MapUtils.getString(args, "text");

        final Map<String, Object> params = new HashMap<>();
        params.put("SUCC", "1");
        params.put("FAIL", "0");
        params.put("CANCEL", "2");

        boolean result = false;
        try {
            if ("1".equals(show)) {
                titleBar.showLoading(text, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            params.put("value", "2");
                            callback.respond(ResultUtil.toResult(params), null);
                        }
                    }
                });
            } else if ("0".equals(show)) {
                titleBar.hideLoading();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callback != null) {
            params.put("value", result ? "1" : "0");
            callback.respond(ResultUtil.toResult(params), null);
        }
        return true;
    }

    /**
     * Opens the SMS compose screen filled with phone and message, then watches the SMS provider
     * and replies true on its first change. Launching sends no reply. Null or empty arguments
     * reply -1002 and return false.
     */
    @SuppressLint("InlinedApi")
    private boolean sendSms(Map<String, Object> args, ResponseCallback callback) {
        if (args != null && !args.isEmpty()) {
            String phone = MapUtils.getString(args, "phone");
            String body = MapUtils.getString(args, "message");

            // The phone string goes into the smsto URI unencoded; for example, "123" becomes
            // smsto:123.
            Uri uri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("sms_body", body);

            Handler handler = null;

            // The activity check comes after the intent is built but before the activity is used;
            // it returns true with no reply.
            if (activity == null) {
                return true;
            }

            // The title bar's UI handler is preferred, then the activity's own handler when the
            // activity is a BaseFragmentActivity.
            if (titleBar != null) {
                handler = titleBar.getUiHandler();
            }

            if (handler == null && activity instanceof BaseFragmentActivity) {
                handler = ((BaseFragmentActivity) activity).getUiHandler();
            }


            // Launched before the observer is registered and without a result callback, so the
            // reply depends only on a provider change.
            ActivityNavigator.startActivityWithCallback(activity, intent, null);
            unregisterSmsObserver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The handler may still be null when neither the title bar nor a
                // BaseFragmentActivity supplies one. A new observer replaces the previous one,
                // which is unregistered first.
                smsObserver = new SmsObserver(handler, callback);
                LoggerTool.d(Telephony.Sms.CONTENT_URI.toString());
                activity.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver);

            } else {
                smsObserver = new SmsObserver(handler, callback);
                Uri smsUri = Uri.parse("content://sms/");
                activity.getContentResolver().registerContentObserver(smsUri, true, smsObserver);
            }


        } else {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
            return false;
        }
        return true;
    }

    /**
     * Checks permission and GPS, then reads the position and replies with latitude, longitude,
     * accuracy, heading, speed and timestamp as strings. A denied permission or a failed location
     * request replies error -1003. Always returns true before any result arrives.
     */
    public boolean getCurrentPosition(Map<String, Object> params, ResponseCallback callback) {
        String sceneId = MapUtils.getString(params, "sceneId");
        String canUseCache = MapUtils.getString(params, "canUseCache");
        String maxCacheInterval = MapUtils.getString(params, "maxCacheInterval");

        String isHightAccuracy = MapUtils.getString(params, "isHightAccuracy");
        // High accuracy is the default: an empty flag or "1" turns it on, and "0" turns it off.
        boolean hightAccuracy = TextUtils.isEmpty(isHightAccuracy) || TextUtils.equals(isHightAccuracy, "1");
        LocationUtil.checkLocationPermission(activity, TextUtils.isEmpty(sceneId), sceneId)
                .subscribe(new ObserverLife<Boolean>(activity) {
                    @Override
                    public void onResult(Boolean hasPermission) {
                        if (!hasPermission) {
                            if (callback != null) {
                                callback.respond(null, ResultUtil.error(-1003));
                            }
                            return;
                        }
                        // With GPS off, the user is prompted. After returning from settings, the
                        // whole method runs again with the same arguments, so the permission and
                        // GPS checks repeat and the prompt can appear again. Choosing cancel sends
                        // no reply.
                        if (!ScreenUtils.isGpsEnabled()) {
                            DialogHelper.showConfirmCancelDialog(activity, "定位服务已关闭", "该服务需要定位功能，请前往设置允许" + AppInfo.getAppName() + "使用定位服务。", "取消", null,
                                    "去设置", (view) -> {

                                        // 启用GPS
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        try {
                                            ActivityNavigator.startActivityWithCallback(activity, intent, LocationUtil.LOCATION_SERVICE_REQUEST_CODE, null, result -> {
                                                // 启用结果回调
                                                getCurrentPosition(params, callback);
                                            });
                                        } catch (ActivityNotFoundException activityNotFoundException) {
                                            try {
                                                intent.setAction(Settings.ACTION_SETTINGS);
                                                ActivityNavigator.startActivityWithCallback(activity, intent, LocationUtil.LOCATION_SERVICE_REQUEST_CODE, null, result -> {
                                                    // 启用结果回调
                                                    getCurrentPosition(params, callback);
                                                });
                                            } catch (Exception ignore) {

                                            }
                                        }
                                    });

                            return;
                        }
                        // The cache is allowed only when "canUseCache" is exactly "1";
                        // maxCacheInterval is passed on as a raw string.
                        LocationUtil.getLocation(TextUtils.equals(canUseCache, "1"), maxCacheInterval, hightAccuracy)
                                .subscribe(new ObserverLife<LocationData>(activity) {

                                    @Override
                                    public void onResult(LocationData locationData) {
                                        // Any exception while building or sending the reply is
                                        // swallowed, and no reply is sent.
                                        try {
                                            if (titleBar != null) {
                                                titleBar.hideLoading();
                                            }

                                            Map<String, Object> locationMap = new HashMap<>();
                                            locationMap.put("latitude", Double.toString(locationData.getLatitude()));
                                            locationMap.put("longitude", Double.toString(locationData.getLongitude()));
                                            locationMap.put("accuracy", Float.toString(locationData.getAccuracy()));
                                            locationMap.put("heading", Float.toString(locationData.getBearing()));
                                            locationMap.put("speed", Float.toString(locationData.getSpeed()));
                                            // The timestamp is the time of this reply, not a time
                                            // read from locationData.
                                            locationMap.put("timestamp", Long.toString(System.currentTimeMillis()));

                                            if (callback != null) {
                                                callback.respond(ResultUtil.toResult(locationMap), null);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        if (callback != null) {
                                            callback.respond(null, ResultUtil.error(-1003));
                                        }
                                    }
                                });
                    }
                });
        return true;
    }

    /**
     * Sets the page background, falling back to white when the color does not parse, and stores
     * the raw string in the nav bar style map. Errors such as a null title bar or page host are
     * printed and swallowed. Success sends no reply.
     */
    private boolean setPageBackgroundColor(Map<String, Object> args, ResponseCallback callback) {
        if (args != null && !args.isEmpty()) {
            try {
                String backgroundColor = MapUtils.getString(args, "backgroundColor");
                titleBar.setPageBackgroundColor(ColorUtils.parseColorOrDefault(backgroundColor,Color.WHITE));
                pageHost.getNavBarStyle().put("backgroundColor", backgroundColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
        }
        return true;
    }

    /**
     * Each of the four style arguments is applied only when non-empty, and colors that fail to
     * parse become white. Tint color, status bar style and tint style are also stored in the nav
     * bar style map, but the bottom line color is not. With no title bar or navigation bar, it
     * returns true without a reply.
     */
    private boolean setNavigationBarTintColor(Map<String, Object> args, ResponseCallback callback) {
        //设置导航栏前景色、状态栏样式及底部分割线颜色
        if (args != null && !args.isEmpty()) {
            if (titleBar == null || titleBar.getNavigationBar() == null) {
                return true;
            }
            String tintColor = MapUtils.getString(args, "tintColor");
            String tintColorStyle= MapUtils.getString(args, "tintColorStyle");
            String statusBarStyle=MapUtils.getString(args, "statusBarStyle");
            String bottomNavigationBarTintColor = MapUtils.getString(args, "bottomNavigationBarTintColor");
            if (!TextUtils.isEmpty(tintColor)) {
                int intTintColor = ColorUtils.parseColorOrDefault(tintColor,Color.WHITE);
                titleBar.setTintColor(intTintColor);
                pageHost.getNavBarStyle().put("tintColor", tintColor);
            }
            if(!TextUtils.isEmpty(statusBarStyle)){
                titleBar.setStatusBarStyle(statusBarStyle);
                pageHost.getNavBarStyle().put("statusBarStyle", statusBarStyle);
            }
            if(!TextUtils.isEmpty(tintColorStyle)){
                titleBar.setTintColorStyle(tintColorStyle);
                pageHost.getNavBarStyle().put("tintColorStyle", tintColorStyle);
            }
            if (!TextUtils.isEmpty(bottomNavigationBarTintColor)) {
                int intTintColor = ColorUtils.parseColorOrDefault(bottomNavigationBarTintColor,Color.WHITE);
                titleBar.setBottomLineColor(intTintColor);
            }
        } else {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
            return false;
        }
        return true;
    }

    /**
     * "0" sets the navigation bar's elevation to 0 and "1" sets it to 2 pixels, which is how the
     * bottom line is hidden or shown; other values leave it unchanged. A missing title bar or
     * navigation bar also gets the -1002 reply.
     */
    private boolean setNavigationBarBottomLineVisible(Map<String, Object> args, ResponseCallback callback) {
        //设置导航栏底部分割线显示隐藏
        if (args != null && !args.isEmpty() && titleBar != null && titleBar.getNavigationBar() != null) {

            try {
                String value = MapUtils.getString(args, "value");
                if (TextUtils.equals("0", value)) {
                    ViewCompat.setElevation(titleBar.getNavigationBar(), 0);
                } else if (TextUtils.equals("1", value)) {
                    ViewCompat.setElevation(titleBar.getNavigationBar(), 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
        }
        return true;
    }

    /**
     * Passes the raw value to the title bar and records the matching hidden flag for the page
     * host. Success sends no reply. Null or empty arguments reply -1002 and return false.
     */
    private boolean setNavigationBarVisible(Map<String, Object> args, ResponseCallback callback) {
        //设置导航栏整体显示隐藏
        if (args != null && !args.isEmpty()) {

            String value = MapUtils.getString(args, "value");
            if (titleBar != null) {

                titleBar.setNavigationBarVisible(value);
            }
            if (pageHost != null) {
                // The stored flag is the inverse of the visible value: "1" stores "0", "0" stores
                // "1", and an empty value stores "1".
                pageHost.getNavBarStyle().put("naviBarHidden", TextUtils.isEmpty(value) ? "1" : TextUtils.equals(value, "1") ? "0" : "1");
            }

        } else {
            if (callback != null) {
                callback.respond(null, ResultUtil.error(-1002));
            }
            return false;
        }
        return true;
    }

    /**
     * Unlike the other replies, which send "1" or "0" strings, "value" here is a Boolean.
     */
    public void replyBoolean(ResponseCallback callback, boolean value) {
        Map<String, Object> result = new HashMap<>();
        result.put("value", value);
        if (callback != null) {
            callback.respond(ResultUtil.toResult(result), null);
        }
    }


}
