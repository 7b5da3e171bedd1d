/*
 * Handles routed web requests: each public static method takes a WebRequest, reads its context,
 * URI and parameters, and does one action such as showing a dialog, calling a native API
 * controller, opening a page, browser, dialer, app store or third-party app, or finishing the
 * activity. Only handleHttpUrl returns an Intent for the caller to launch; every other handler
 * acts itself and returns null. The handlers share no state, and the forbidden flag travels inside
 * the request.
 */
package com.app.core.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.app.page.ExternalHandlerHost;
import com.app.base.callback.ConfirmCallback;
import com.app.jrpc.ResponseCallback;
import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.controller.NativeApiController;
import analytics.EventBus;
import routing.WebPageManager;
import app.webview.DeviceInfo;
import app.dialog.DialogHelper;
import com.app.utility.JsonUtils;
import com.app.utility.MapUtils;
import com.peltemex.common.tool.SystemIntents;
import com.app.utility.AppUtils;
import com.app.utility.ToastUtils;
import com.app.utility.UrlUtils;
import routing.WebRequest;
import com.peltemex.module.tool.log.LoggerTool;
import com.tripnow.dings.R;

import java.util.HashMap;
import java.util.Map;

@Keep /* 此类的所有方法中，RouteRequest必须放在第一个位置 */
public class Router {

    /**
     * Request flag read by handleHttpUrl; when true, it returns null instead of a web-view intent.
     */
    public static final String FIELD_IS_FORBIDDEN = "com.tripnow.dings.core.router.HBRouter.FIELD_IS_FORBIDDEN";

    @Keep
    public static Intent jsAlert(WebRequest request) {
        DialogHelper.showConfirmDialog(request.getContext(), request.getParam("msg"), request.getParam("title"), null, null, null);
        return null;
    }

    //原生的api调用入口
    public static Intent nativeapi(WebRequest request) {
        Context context = request.getContext();
        // Only Activity contexts are handled; any other context does nothing.
        if (context != null && context instanceof Activity) {

            String method = request.getParam("method");
            // The params parameter is a JSON string turned into a map for the controller.
            Map<String, Object> params = JsonUtils.toMap(request.getParam("params"));

            NativeApiController controller = new NativeApiController(context);

            // The controller is used only when the activity is an ExternalHandlerHost: it is
            // registered on the host, then initialised, then called, and the response callback
            // ignores the result.
            if (context instanceof ExternalHandlerHost) {
                ((ExternalHandlerHost) context).setExternalHandler(controller);

                controller.init();
                controller.call(context, method, params, new ResponseCallback() {

                    @Override
                    public void onResult(Map<String, Object> data, Map<String, Object> extra) {

                    }
                });
            }


        }
        return null;
    }

    //pro
    public static Intent handlePro(WebRequest request) {
        // The whole request string is parsed as a query; a url entry, when present, is opened as a
        // web page.
        HashMap<String, Object> params = UrlUtils.parseQuery(request.toString());
        if (params.containsKey("url")) {
            WebPageManager.open(request.getContext(), MapUtils.getString(params, "url"));
        }
        return null;
    }

    //系统浏览器
    public static Intent handleSystemBrowser(WebRequest request) {
        // Any exception is dropped, and the method still returns null.
        try {
            final String message = request.getParam("message");
            final String url = request.getParam("url");
            // A non-empty message first shows a confirm dialog, and the URL opens only from the
            // second button; without a message the URL opens straight away.
            if (!TextUtils.isEmpty(message)) {
                DialogHelper.showConfirmCancelDialog(request.getContext(), null, message, "取消", null, "打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrl(request.getContext(), url);
                    }
                });
            } else {
                AppUtils.openUrl(request.getContext(), url);
            }

        } catch (Exception e) {
        }
        return null;
    }

    //打开第三方应用
    public static Intent openThirdApp(WebRequest request) {
        // The full request string is passed as the URL whose query carries appurl, weburl and
        // opentrack.
        handlerThirdAppUrl(request.getContext(), request.toString());
        return null;
    }

    //电话
    @Keep
    public static Intent dial(WebRequest request) {
        SystemIntents.dial(request.getContext(), request.getUri());
        return null;
    }

    // 前往好评
    public static Intent handleApprateGuide(WebRequest request) {
        Uri uri = Uri.parse("market://details?id=" + request.getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When no activity can handle the market URI, a toast is shown instead of launching.
        if (intent.resolveActivity(request.getContext().getPackageManager()) == null) {
            ToastUtils.showToast(request.getContext().getString(R.string.no_found_market));
            return null;
        }
        request.getContext().startActivity(intent);
        return null;
    }

    //内部跳转wv
    @Keep
    public static Intent handleHttpUrl(WebRequest request) {
        final boolean forbidden = request.getBoolean(Router.FIELD_IS_FORBIDDEN, false);
        Intent intent = null;
        if (!forbidden) {
            // The full request URI is used both to build the intent and as its URL extra; the
            // title extra comes from the title parameter.
            intent = DeviceInfo.createIntent(request.getContext(), request.getUri().toString());
            intent.putExtra(WebActivity.INTENT_EXTRA_TITLE, request.getParam("title"));
            intent.putExtra(WebActivity.INTENT_EXTRA_URL, request.getUri().toString());
        }
        return intent;
    }


    //处理打开第三方应用的逻辑
    private static void handlerThirdAppUrl(final Context context, String url) {
        final String appUrl = UrlUtils.getQueryParam("appurl", url);
        final String webUrl = UrlUtils.getQueryParam("weburl", url);
        final String succMepath = UrlUtils.getQueryParam("succ", url);
        final String failMepath = UrlUtils.getQueryParam("fail", url);
        final String openTrack = UrlUtils.getQueryParam("opentrack", url);
        try {
            // With a usable appurl, a confirm dialog naming its scheme starts the app once
            // confirmed. An appurl that nothing can handle falls back to weburl without opentrack.
            // With no appurl, weburl opens with opentrack appended.
            if (!TextUtils.isEmpty(appUrl)) {
                Uri uri = Uri.parse(appUrl);
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                if (AppUtils.canHandleIntent(context, intent)) {
                    // The context is cast to Activity, so a different context throws here and the
                    // exception is logged below.
                    OpenAppConfirm.show((Activity) context, new ConfirmCallback() {

                        @Override
                        public void onResult(boolean confirmed) {
                            if (confirmed) {
                                context.startActivity(intent);
                            }
                        }
                    }, uri.getScheme(), "");
                } else if (!TextUtils.isEmpty(webUrl)) {
                    WebPageManager.open(context, webUrl);
                }
            } else if (!TextUtils.isEmpty(webUrl)) {
                String targetUrl = webUrl;
                if (!TextUtils.isEmpty(openTrack)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("opentrack", openTrack);
                    targetUrl = UrlUtils.appendQuery(webUrl, params);
                }
                WebPageManager.open(context, targetUrl);
            }
        } catch (Exception e) {
            LoggerTool.e(e.getMessage());
        }
    }

    //退出当前的bottompopwebview
    public static Intent navigationBack(WebRequest request) {
        Context context = request.getContext();
        if (context != null && context instanceof Activity) {
            try {
                // The URI query is posted as a map on the event bus before finishing; a failed
                // post is only logged, and the activity still finishes.
                EventBus.post("BottomPopAlertViewNavigationBackResult", UrlUtils.parseQuery(request.getUri().toString()));
            } catch (Exception e) {
                LoggerTool.e(e.getMessage());
            }
            ((Activity) context).finish();
        }
        return null;
    }
}
