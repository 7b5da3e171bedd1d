package com.app.jrpc.controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.bridge.BridgeDispatcher;
import app.dialog.DialogHelper;
import app.image.BitmapUtils;
import app.manager.AppContextHolder;
import app.manager.AppManager;

import com.app.jrpc.response.NativeMessage;
import com.app.utility.AndroidIdManager;
import com.app.utility.AndroidIdProvider;
import com.app.utility.ColorUtils;
import com.app.utility.MapUtils;
import com.app.utility.ResourceUtils;
import com.app.utility.ScreenUtils;
import com.app.utility.StringNumbers;
import com.app.utility.share.entity.DataShare;
import com.app.utility.share.entity.Share;
import com.peltemex.annotationprocessor.annotation.NativeApi;
import com.tripnow.dings.R;

import app.config.ProxyConfig;

import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;

import page.ProxyBridge;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import logging.Logger2;

import oaid.OaidManager;

import push.PushManager;
import push.PushRegistrationState;

import observer.ResultObserver;

import sharing.ShareDispatcher;

import share.ShareCallback;
import share.ThumbnailCompressor;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import launcher.ShareLauncher;
import request.ShareRequest;

public class JsShareBridge {

    @NativeApi
    public static void initOaid(@NonNull NativeMessage nativeMessage) {
        // Consent is recorded before the OAID request.
        AndroidIdManager.getInstance().setAgreed();
        OaidManager.getInstance().getOaidAsync(new OaidManager.OaidCallback() {
            private String readOaid() {
                return OaidManager.getInstance().getOaid();
            }


            @Override
            public void onOaidObtained(@NonNull String oaid) {
                Logger2.log("JSNativeBridge", "OAID获取成功: " + oaid);
                ShareRequest request = new ShareRequest();
                request.setDialogEnabled(true);
                request.setUseCache(false);
                request.setShareToApp(true);
                // The token is read again from the manager when the request needs it, not taken
                // from the callback argument.
                request.setTokenProvider(this::readOaid);
                request.setOaidProvider(AndroidIdProvider::getAndroidId);
                ShareLauncher.INSTANCE.startShare(AppContextHolder.getContext(), request);
            }
        });
        nativeMessage.sendResult();
    }


    @NativeApi
    public static void reset(@NonNull NativeMessage nativeMessage) {
        ProxyConfig.reset();
        nativeMessage.sendResult();
        AppManager.getInstance().exitApp();
    }

    @NativeApi
    public static void openPage(@NonNull NativeMessage nativeMessage) {
        ProxyBridge.handle(nativeMessage);
    }

    /**
     * Renders a white-padded card with the given background and text items into a bitmap by
     * measuring and laying out the view off screen, without attaching it to a window.
     */
    private static Bitmap drawShareCard(Context activity, Bitmap background, List<Map<String, Object>> textList) {

        RelativeLayout contentLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(410, 325);
        contentLayout.setPadding(ScreenUtils.dpToPxInt(activity, 10.0F), 0, ScreenUtils.dpToPxInt(activity, 10.0F), 0);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setLayoutParams(layoutParams);
        if (background != null) {
            contentLayout.setBackgroundDrawable(new BitmapDrawable(background));

        } else {

            contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.theme));
        }

        if (textList != null && !textList.isEmpty()) {
            for (int i = 0; i < textList.size(); i++) {


                {
                    Object item = textList.get(i);

                    if (item instanceof Map<?, ?>) {
                        @SuppressWarnings(
                                "unchecked")
                        Map<String, Object> mapitem = (Map<String, Object>) item;

                        String content = (String) mapitem.get("content");
                        String color = (String) mapitem.get("color");
                        String size = (String) mapitem.get("size");
                        String horizontal = (String) mapitem.get("horizontal");
                        String vertical = (String) mapitem.get("vertical");

                        // Items without content are skipped, so they add no view and no margin.
                        if (TextUtils.isEmpty(content)) {
                            continue;
                        }
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(activity);
                        textView.setText(content);
                        // Size is scaled to two thirds, so a size of "30" becomes a text size of
                        // 20.
                        textView.setTextSize(StringNumbers.getInt(size) * 2 / 3f);
                        // With no background the card is filled with the theme color, so text is
                        // forced to white and the item's color is ignored.
                        if (background == null) {
                            textView.setTextColor(Color.WHITE);
                        } else {
                            textView.setTextColor(ColorUtils.parseColor(color));
                        }

                        // A null horizontal value throws here, since switching on a null string
                        // fails; unknown values fall back to left alignment.
                        switch (horizontal) {
                            case "left":
                                params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                                break;
                            case "center":
                                params1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

                                break;
                            case "right":
                                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                break;
                            default:
                                params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        }
                        // Vertical is a fraction of the card height: "0.4" gives a top margin of
                        // 0.4 * 325 = 130 pixels.
                        int marginTopy = (int) (contentLayout.getLayoutParams().height * StringNumbers.getFloat(vertical));

                        params1.setMargins(0, marginTopy, 0, 0);
                        textView.setLayoutParams(params1);
                        contentLayout.addView(textView);
                    }
                }
            }
        }


        int width = contentLayout.getLayoutParams().width;
        int height = contentLayout.getLayoutParams().height;

        // The card is always 410 by 325 pixels, fixed by the layout params above, so the bitmap
        // size does not depend on screen density.
        Bitmap threePic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(threePic);
        // 指定图片大小
        contentLayout.measure(View.MeasureSpec.makeMeasureSpec(contentLayout.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(contentLayout.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        // 布局位置
        contentLayout.layout(0, 0, contentLayout.getLayoutParams().width, contentLayout.getLayoutParams().height);
        contentLayout.draw(canvas);
        return threePic;
    }

    @NativeApi
    public static void isMethodAvailable(@NonNull NativeMessage nativeMessage) {
        if (nativeMessage.hasNoParams()) {
            nativeMessage.sendMissingParams();
            return;
        }

        // Replies "1" when the named method is a registered bridge API, otherwise "0".
        nativeMessage.withStatusField("value", BridgeDispatcher.isSupportedApi(
                nativeMessage.getStringParam("method")) ? "1" : "0").sendResult();
    }

    /**
     * The argument is the interval tick and is not used.
     */
    private static String generateToken(Long lo) throws Exception {
        String token = PushManager.getToken();
        return token;
    }

    private static boolean isNonEmpty(String token) throws Exception {
        return token != null && !token.isEmpty();
    }

    private static void reportError(NativeMessage message, Throwable e) throws Exception {
        message.sendSuccess(e.getMessage());
    }


    @NativeApi
    public static void requestToken(@NonNull NativeMessage nativeMessage) {
        // Registration is started first so the polling below has a token to find.
        PushRegistrationState.start();

        // Polls the push token every second after a half-second delay, at most 20 times; empty
        // tokens are dropped, and the first token found is sent, once.
        Observable.interval(500L, 1000L, TimeUnit.MILLISECONDS)
                .map(JsShareBridge::generateToken)
                .take(20L)
                .filter(JsShareBridge::isNonEmpty)
                .take(1L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError(e -> reportError(nativeMessage, e))
                .subscribe(new ResultObserver<String>() {

                    @Override
                    public void onResult(String token) {
                        nativeMessage.withStatusField("token", token)
                                .withStatusField("platform", PushManager.getPlatform()).sendResult();
                    }
                });


    }

    @NativeApi
    public static void showShareDialog(@NonNull NativeMessage nativeMessage) {
        if (nativeMessage.hasNoParams()) {
            nativeMessage.sendMissingParams();
            return;
        }
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onError(@NonNull Context context, @NonNull DataShare shareData) {
                nativeMessage.withStatusField("value", "0")
                        .sendResult();
            }

            @Override
            public void onCancel(@NonNull Context context, @NonNull DataShare shareData) {

                // A cancelled share is reported to the page as missing parameters.
                nativeMessage.sendMissingParams();


            }

            @Override
            public void onSuccess(@NonNull Context context, @NonNull DataShare shareData) {
                nativeMessage.withStatusField("value", "1")
                        .sendResult();
            }

        };
        String typetmp = nativeMessage.getStringParam("type");

        if (TextUtils.isEmpty(typetmp) || TextUtils.equals(typetmp, "all")) {
            // An empty or "all" type expands to the full platform list.
            typetmp = "weixin,weibo,pengyouquan,sms,qq,qqzone,email,douyin";
        }
        String type = typetmp;
        //分享标题
        String title = nativeMessage.getStringParam("title");
        //分享内容
        String desc = nativeMessage.getStringParam("desc");
        //分享链接
        String shareUrl = nativeMessage.getStringParam("link");
        //分享图片地址
        String imgUrl = nativeMessage.getStringParam("imgUrl");
        //分享对应id
        String shareId = nativeMessage.getStringParam("shareId");

        String picType = nativeMessage.getStringParam("picType");

        String alwayShowDialog = nativeMessage.getStringParam("alwayShowDialog");
        String backimgUrl = nativeMessage.getStringParam("picImgUrl");
        String imageBase64 = nativeMessage.getStringParam("imageBase64");

        Map<String, Object> smallApp = nativeMessage.getMapParam("smallApp");
        String[] split = type.split(",");


        // The loading dialog is shown on the calling thread and dismissed on both the success and
        // error paths.
        Dialog mLoadingDialog = DialogHelper.createLoadingDialog(ResourceUtils.getString(R.string.image_loading), nativeMessage.getActivity(), false, null);
        mLoadingDialog.show();
        // 在子线程生成分享内容
        Single.fromCallable(() -> buildShare(alwayShowDialog, picType, imgUrl, imageBase64, backimgUrl, smallApp, nativeMessage, split, shareUrl, title, desc))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Share>() {
                    @Override
                    public void onSuccess(Share share) {
                        mLoadingDialog.dismiss();
                        ShareDispatcher.share(nativeMessage.getActivity(), share, callback);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingDialog.dismiss();
                        // Any failure while building the share is also reported as missing
                        // parameters.
                        nativeMessage.sendMissingParams();
                    }
                });

    }


    private static Share buildShare(String alwayShowDialog, String picType, String imgUrl, String imageBase64, String backimgUrl, Map<String, Object> smallApp, NativeMessage activity, String[] split, String shareUrl, String title, String desc) throws Exception {

        Share share = new Share();
        // The dialog is shown for a single platform only when the flag is exactly "1".
        boolean dialogWhenSinglePlatform = (!TextUtils.isEmpty(alwayShowDialog) && TextUtils.equals(alwayShowDialog, "1"));
        share.setShowDialogWhenSinglePlatform(dialogWhenSinglePlatform);

        ArrayList<String> sharePicList = new ArrayList<>();
        if (!TextUtils.isEmpty(picType)) {
            String[] parts = picType.split(",");
            Collections.addAll(sharePicList, parts);
        }
        // Image priority for the large picture: decoded base64 image first, then the picture URL,
        // then the thumbnail from imgUrl.
        byte[] bytes = ThumbnailCompressor.loadCompressedBytes(imgUrl);
        byte[] base64Bytes = null;
        byte[] backimgbytes = null;

        if (!TextUtils.isEmpty(imageBase64)) {
            Bitmap imageBitmap = BitmapUtils.base64ToBitmap(imageBase64);
            // The base64 image is compressed to at most 409600 bytes (400 KB).
            base64Bytes = ThumbnailCompressor.compressToLimit(imageBitmap, 409600L);
        }
        // The picture URL is fetched only when no base64 image was given.
        if (!TextUtils.isEmpty(backimgUrl) && base64Bytes == null) {
            backimgbytes = ThumbnailCompressor.loadCompressedBytes(backimgUrl);
        }
        if (base64Bytes != null) {
            backimgbytes = base64Bytes;
        }

        if (backimgbytes == null) {
            backimgbytes = bytes;
        }

        boolean isAddObject = false;

        // When a mini program card is added, the plain WeChat friend entry below is skipped so the
        // friend target is not added twice.
        if (smallApp != null) {
            isAddObject = addMiniProgramPlatform(activity, smallApp, share);

        }

        for (String platform : split) {
            // Only the WeChat check trims the platform name; the others compare the raw value, so
            // " sms" would not match.
            if (("weixin".equals(platform.trim()) || "all".equals(platform.trim())) && !isAddObject) {
                boolean isEqual = sharePicList.contains("weixin") || sharePicList.contains("all");
                // Code 3001 is used when there is no link and 3000 when there is one.
                int shareWxType = TextUtils.isEmpty(shareUrl) ? 3001 : 3000;


                byte[] thumbnail = isEqual ? backimgbytes : bytes;

                // When the large picture is not used, the thumbnail is limited to 32768 bytes (32
                // KB).
                share.addPlatformWeChatFriend(shareWxType, shareUrl, title, desc, null, thumbnail, isEqual ? null : ThumbnailCompressor.compressBytesToLimit(bytes, 32768L));
            }

            if ("pengyouquan".equals(platform) || "all".equals(platform)) {

                // Moments reuse the "weixin" picture flag; there is no separate picType value for
                // them.
                boolean isEqual = sharePicList.contains("weixin") || sharePicList.contains("all");
                int shareWxCircleType = TextUtils.isEmpty(shareUrl) ? 3001 : 3000;

                byte[] thumbnail = isEqual ? backimgbytes : bytes;

                share.addPlatformWeChatFriendCircle(shareWxCircleType, shareUrl, title, desc, null, thumbnail, null);
            }
            if ("sms".equals(platform)) {
                share.addPlatformSms(desc);
            }
            // An explicit "all" entry adds SMS in addition to the WeChat targets.
            if ("all".equals(platform)) {
                share.addPlatformSms(desc);
            }
        }
        return share;
    }


    /**
     * Returns true only when a background image decoded and the card was drawn and added; any
     * exception returns false so the plain WeChat share is used instead.
     */
    @WorkerThread
    private static boolean addMiniProgramPlatform(NativeMessage activity, Map<String, Object> smallApp, Share share) {
        if (smallApp != null && !smallApp.isEmpty()) {

            String title = MapUtils.getString(smallApp, "title");
            String url2 = MapUtils.getString(smallApp, "backUpUrl");
            String xcxUrl = MapUtils.getString(smallApp, "xcxUrl");
            String xcxAppId = MapUtils.getString(smallApp, "xcxAppId");
            List<Map<String, Object>> textList = (List<Map<String, Object>>) MapUtils.getValue(smallApp, "text");
            String miniProgramType = MapUtils.getString(smallApp, "miniProgramType");
            String withShareTicket = MapUtils.getString(smallApp, "withShareTicket");
            Bitmap bitmap = null;
            try {
                String backgroundImagePath = MapUtils.getString(smallApp, "background");
                bitmap = ThumbnailCompressor.loadScaledBitmap(backgroundImagePath, false);

                if (bitmap != null) {
                    bitmap = drawShareCard(activity.getActivity(), bitmap, textList);
                }
                if (bitmap != null) {

                    share.addPlatformWeChatApp(title, null, bitmap, xcxAppId, xcxUrl, url2, miniProgramType,withShareTicket);
                    return true;

                } else {
                    return false;

                }
            } catch (Exception e) {
                return false;
            }


        }
        return false;
    }

}
