package com.app.core.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.app.base.ActivityHost2;
import com.app.base.callback.ConfirmCallback;
import com.app.jrpc.ResponseCallback;
import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.controller.NativeApiController;
import com.app.jrpc.util.ResultBus;
import com.app.utility.UrlPermissions;
import com.app.utility.WebIntentFactory;
import com.app.utility.dialog.DialogFactory;
import com.peltemex.common.tool.JsonTool;
import com.peltemex.common.tool.MapTool;
import com.peltemex.common.tool.SystemIntents;
import com.peltemex.common.tool.TextTool;
import com.peltemex.common.tool.ToastTool;
import com.peltemex.common.util.url.UrlParams;
import com.peltemex.componentmanager.route.RouteRequest;
import com.peltemex.module.tool.log.LoggerTool;
import com.tripnow.dings.R;

import java.util.HashMap;
import java.util.Map;

@Keep /* 此类的所有方法中，RouteRequest必须放在第一个位置 */
public class Router {

    public static final String FIELD_IS_FORBIDDEN = "com.tripnow.dings.core.router.HBRouter.FIELD_IS_FORBIDDEN";

    @Keep
    public static Intent jsAlert(RouteRequest request) {
        DialogFactory.showAlert(request.getContext(), TextTool.format(request.getParam("msg")), request.getParam("title"));
        return null;
    }

    //原生的api调用入口
    public static Intent nativeapi(RouteRequest request) {
        Context context = request.getContext();
        if (context != null && context instanceof Activity) {

            String method = request.getParam("method");
            Map<String, Object> params = JsonTool.toMap(request.getParam("params"));

            NativeApiController mCurrentWatchingLiveController = new NativeApiController(context);

            if (context instanceof ActivityHost2) {
                ((ActivityHost2) context).setExternalHandler(mCurrentWatchingLiveController);

                mCurrentWatchingLiveController.init();
                mCurrentWatchingLiveController.call(context, method, params, new ResponseCallback() {

                    @Override
                    public void onSuccess(Map<String, Object> data, Map<String, Object> extra) {

                    }

                    @Override
                    public void onFailure(Map<String, Object> data, Map<String, Object> extra) {
                    }
                });
            }


        }
        return null;
    }

    //pro
    public static Intent handlePro(RouteRequest request) {
        HashMap<String, Object> params = UrlParams.parse(request.toString());
        if (params.containsKey("url")) {
            ProRouter.open(request.getContext(), MapTool.getString(params, "url"));
        }
        return null;
    }

    //系统浏览器
    public static Intent handleSystemBrowser(RouteRequest request) {
        try {
            final String message = request.getParam("message");
            final String url = request.getParam("url");
            if (!TextUtils.isEmpty(message)) {
                DialogFactory.showDialog(request.getContext(), null, message, "打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemIntents.openBrowser(request.getContext(), url);
                    }
                }, "取消", null);
            } else {
                SystemIntents.openBrowser(request.getContext(), url);
            }

        } catch (Exception e) {
        }
        return null;
    }

    //打开第三方应用
    public static Intent openThirdApp(RouteRequest request) {
        handlerThirdAppUrl(request.getContext(), request.toString());
        return null;
    }

    //电话
    @Keep
    public static Intent dial(RouteRequest request) {
        SystemIntents.dial(request.getContext(), request.getUri());
        return null;
    }

    // 前往好评
    public static Intent handleApprateGuide(RouteRequest request) {
        Uri uri = Uri.parse("market://details?id=" + request.getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(request.getContext().getPackageManager()) == null) {
            ToastTool.show(request.getContext().getString(R.string.no_found_market), request.getContext());
            return null;
        }
        request.getContext().startActivity(intent);
        return null;
    }

    //内部跳转wv
    @Keep
    public static Intent handleHttpUrl(RouteRequest request) {
        final boolean flag = request.getBoolean(Router.FIELD_IS_FORBIDDEN, false);
        Intent intent = null;
        if (!flag) {
            intent = WebIntentFactory.create(request.getContext(), request.getUri().toString());
            intent.putExtra(WebActivity.INTENT_EXTRA_TITLE, request.getParam("title"));
            intent.putExtra(WebActivity.INTENT_EXTRA_URL, request.getUri().toString());
        }
        return intent;
    }


    //处理打开第三方应用的逻辑
    private static void handlerThirdAppUrl(final Context context, String url) {
        final String appUrl = UrlParams.get("appurl", url);
        final String webUrl = UrlParams.get("weburl", url);
        final String succMepath = UrlParams.get("succ", url);
        final String failMepath = UrlParams.get("fail", url);
        final String openTrack = UrlParams.get("opentrack", url);
        try {
            if (!TextUtils.isEmpty(appUrl)) {
                Uri uri = Uri.parse(appUrl);
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                if (SystemIntents.canResolve(context, intent)) {
                    OpenAppConfirm.show((Activity) context, new ConfirmCallback() {

                        @Override
                        public void onResult(boolean succ) {
                            if (succ) {
                                context.startActivity(intent);
                            }
                        }
                    }, uri.getScheme(), "");
                } else if (!TextUtils.isEmpty(webUrl)) {
                    UrlPermissions.openUrl(webUrl, context);
                }
            } else if (!TextUtils.isEmpty(webUrl)) {
                String _url = webUrl;
                if (!TextUtils.isEmpty(openTrack)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("opentrack", openTrack);
                    _url = UrlParams.append(webUrl, params);
                }
                UrlPermissions.openUrl(_url, context);
            }
        } catch (Exception e) {
            LoggerTool.e(e.getMessage());
        }
    }

    //退出当前的bottompopwebview
    public static Intent navigationBack(RouteRequest request) {
        Context context = request.getContext();
        if (context != null && context instanceof Activity) {
            try {
                ResultBus.post("BottomPopAlertViewNavigationBackResult", UrlParams.parse(request.getUri().toString()));
            } catch (Exception e) {
                LoggerTool.e(e.getMessage());
            }
            ((Activity) context).finish();
        }
        return null;
    }
}
