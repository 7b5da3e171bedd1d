/*
 * Answers the media methods routed to this controller. handle matches the method name and
 * dispatches to saving, preloading, previewing, inspecting, or choosing images and videos; each
 * answers through the given ResponseCallback. Image choosing spreads across small package classes
 * for the permission, picker, crop and compression steps. Those classes read this controller's
 * activity, compressImage and compressImageAsync. Saving and downloading share the loadingDialog
 * field. File work runs on Schedulers.io(). Image replies nest a result map under value, while
 * video replies put code at the top level.
 */
package com.app.jrpc.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.dialog.DialogHelper;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.image.OkHttpClientFactory;
import app.manager.AppManager;
import app.permission.ui.PermissionTips;

import com.app.jrpc.ResponseCallback;
import com.app.jrpc.util.ResultUtil;
import com.app.utility.FileDownloader;
import com.app.utility.MapUtils;
import com.app.utility.MediaUtils;
import com.app.utility.ScreenUtils;
import com.app.utility.StringNumbers;
import com.app.utility.ToastUtils;
import com.app.utility.UrlHasher;
import com.app.view.photo.PhotoPreviewActivity;
import com.app.view.photo.PhotoPreviewFragment;
import com.app.view.photo.entity.ImageViewInfo;
import com.peltemex.module.tool.log.LoggerTool;
import com.previewlibrary.GPreviewBuilder;

import files.FileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.ActionSheetItem;

import observer.ResultObserver;
import observer.SuccessObserver;

import okhttp3.Request;

public class MediaController extends BaseController {
    /**
     * Holds whichever dialog saveImage or a download created last: the confirm action sheet or the
     * download progress dialog. Each creator dismisses a still-showing previous dialog before
     * replacing it, and DownloadCallback also dismisses it when its request ends.
     */
    protected Dialog loadingDialog;

    public MediaController(Activity holder) {
        super(holder);
    }

    @Override public void init() {}

    @Override
    public void release() {}

    /**
     * Returns true as soon as a known method name is dispatched, even though most handlers reply
     * later and asynchronously. An unknown name returns false. If a handler throws before
     * returning, the exception is only logged and false is returned, as for an unknown method.
     */
    @Override public boolean handle(String method, Map<String, Object> params, ResponseCallback callback) {
        try {
            if ("saveImage".equals(method)) {
                saveImage(params, callback);
                return true;
            }
            if ("preDownloadImages".equals(method)) {
                preDownloadImages(params, callback);
                return true;
            }
            if ("chooseImage".equals(method)) {
                chooseImage(params, callback);
                return true;
            }
            if ("getImageInfo".equals(method)) {
                getImageInfo(params, callback);
                return true;
            }
            if ("previewImage".equals(method)) {
                previewImage(params, callback);
                return true;
            }
            if ("chooseVideo".equals(method)) {
                chooseVideo(params, callback);
                return true;
            }
        } catch (Exception e) {
            LoggerTool.d(e.getMessage());
        }
        return false;
    }

    /**
     * Warms the image loader for each URL in "urls" and sends no reply on success. Only a null or
     * empty params map answers error -1002. Each element is cast to String, so a non-string
     * element throws into the empty catch and the URLs after it are not loaded.
     */
    private void preDownloadImages(Map<String, Object> params, ResponseCallback callback) {
        if (params != null && !params.isEmpty()) {
            try {
                List<String> urls = (List) MapUtils.getObject(params, "urls");
                if (urls != null && !urls.isEmpty()) {
                    Iterator it = urls.iterator();

                    while(it.hasNext()) {
                        String url = (String)it.next();
                        ImageLoader.getInstance().load(url, null);
                    }
                }
            } catch (Exception e) {
            }

        } else if (callback != null) {
            callback.onResult(null, ResultUtil.error(-1002));
        }
    }

    /**
     * Opens the photo pager on the URLs in "urls", starting at the page whose URL equals
     * "current". Example: urls [a, b, a] with current a start at index 0, because the loop breaks
     * on the first match. An empty current, or one that matches nothing, also starts at 0. No
     * reply is sent on success.
     */
    private void previewImage(Map<String, Object> params, ResponseCallback callback) {
        LoggerTool.d(String.format("=======exectue method : %s", "previewImage"));
        if (params != null && !params.isEmpty()) {
            try {
                ArrayList<ImageViewInfo> imageViewInfo = new ArrayList();
                List<String> urls = (List)MapUtils.getObject(params, "urls");
                String current = MapUtils.getString(params, "current");
                int currentIndex = 0;
                if (urls != null && !urls.isEmpty()) {
                    int size;
                    if (!TextUtils.isEmpty(current)) {
                        size = urls.size();

                        for(int i = 0; i < size; ++i) {
                            if (current.equals(urls.get(i))) {
                                currentIndex = i;
                                break;
                            }
                        }
                    }

                    Iterator it = urls.iterator();

                    while(it.hasNext()) {
                        String url = (String)it.next();
                        imageViewInfo.add(new ImageViewInfo(url));
                    }

                    // The builder shows a numeric page indicator, turns drag off and uses a zero
                    // duration. start() launches PhotoPreviewActivity hosting PhotoPreviewFragment
                    // with the list built above.
                    GPreviewBuilder builder = GPreviewBuilder.from(activity);
                    builder.to(PhotoPreviewActivity.class);
                    builder.setData(imageViewInfo);
                    builder.setUserFragment(PhotoPreviewFragment.class);
                    builder.setCurrentIndex(currentIndex);
                    builder.setSingleFling(true);
                    builder.setDuration(0);
                    builder.setDrag(false);
                    builder.setType(GPreviewBuilder.IndicatorType.Number);
                    builder.start();
                }
            } catch (Exception e) {
            }

        } else if (callback != null) {
            callback.onResult(null, ResultUtil.error(-1002));
        }
    }

    /**
     * Saves a base64 image or an image URL to the gallery. "needConfirm" and "needResultPrompt"
     * both default to "1". Confirm "1" shows an action sheet first; any other value goes straight
     * to the permission request. Only prompt "1" enables result toasts.
     */
    private void saveImage(Map<String, Object> params, ResponseCallback callback) {
        LoggerTool.d(String.format("=======exectue method : %s", "saveTempImage"));
        if (params != null && !params.isEmpty()) {
            String base64Image = MapUtils.getString(params, "base64Image");
            String imageUrl = MapUtils.getString(params, "imageUrl");
            String confirm = MapUtils.getString(params, "needConfirm");
            if (TextUtils.isEmpty(confirm)) {
                confirm = "1";
            }

            String needPrompt = MapUtils.getString(params, "needResultPrompt");
            if (TextUtils.isEmpty(needPrompt)) {
                needPrompt = "1";
            }

            boolean isPrompt = TextUtils.equals(needPrompt, "1");

            try {
                // The reply map starts with YES, NO and CANCEL mapped to "1", "0" and "2", and
                // later gains a value key. The same map is handed to SaveImagePermissionCallback
                // and is sent by the cancel and empty-source replies, so the mapping travels with
                // every result.
                Map<String, Object> keywords = new HashMap();
                keywords.put("YES", "1");
                keywords.put("NO", "0");
                keywords.put("CANCEL", "2");
                if (!TextUtils.isEmpty(base64Image) || !TextUtils.isEmpty(imageUrl)) {
                    if (TextUtils.equals(confirm, "1")) {
                        ArrayList<ActionSheetItem> arrayActions = new ArrayList();
                        ActionSheetItem saveItem = new ActionSheetItem();
                        saveItem.setTitle("保存图片");
                        // The save item waits for the permission grant before
                        // SaveImagePermissionCallback receives both image sources and the prompt
                        // flag.
                        saveItem.setOnClickListener((v) -> {
                            PermissionTips.requestPermissions(this.activity, true, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")
                                    .subscribe(new SaveImagePermissionCallback(this, callback, keywords, isPrompt, base64Image, imageUrl));
                        });
                        arrayActions.add(saveItem);
                        ActionSheetItem cancelItem = new ActionSheetItem();
                        cancelItem.setTitle("取消");
                        // Cancel replies value "2" and never shows a toast, whatever isPrompt is.
                        cancelItem.setOnClickListener((v) -> {
                            if (callback != null) {
                                keywords.put("value", "2");
                                callback.onResult(ResultUtil.toResult(keywords), null);
                            }

                        });
                        arrayActions.add(cancelItem);
                        // The field can track only one dialog, so a dialog still showing from an
                        // earlier call is dismissed before the sheet replaces it.
                        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                            this.loadingDialog.dismiss();
                        }

                        // The sheet's own item listener is empty. Each ActionSheetItem's click
                        // listener does the work.
                        this.loadingDialog = DialogHelper.createActionSheet(arrayActions, null, (v, action, position) -> {
                        });
                    } else {
                        // Android 13+ asks for READ_MEDIA_IMAGES instead of WRITE_EXTERNAL_STORAGE
                        PermissionTips.requestPermissions(this.activity, true, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new SaveImagePermissionCallback(this, callback, keywords, isPrompt, base64Image, imageUrl));
                    }

                    // Both confirm branches return here, so the value "0" reply below is reached
                    // only when base64Image and imageUrl are both empty.
                    return;
                }

                keywords.put("value", "0");
                if (callback != null) {
                    callback.onResult(ResultUtil.toResult(keywords), null);
                }

                if (isPrompt) {
                    ToastUtils.showToast("保存失败");
                }
            } catch (Exception e) {
            }

        } else {
            if (callback != null) {
                callback.onResult(null, ResultUtil.error(-1002));
            }

        }
    }

    /**
     * Reads only the "imageurl" key, all lowercase. The reply carries the file's own width and
     * height when it decodes to a bitmap; a failed decode answers error -32602.
     */
    public boolean getImageInfo(Map<String, Object> params, final ResponseCallback callback) {
        // Any non-empty params map is accepted; a null or empty one answers error -1002. The
        // method returns true on every path, because the reply itself is delivered later.
        if (params != null && !params.isEmpty()) {
            final String imageUrl = MapUtils.getString(params, "imageurl");
            if (ResultUtil.hasEmptyParam(callback, new String[]{imageUrl})) {
                return true;
            } else {
                // The full decode runs on an io thread and only decides between success and error.
                // The size itself comes from the bounds-only decode in onSuccess, which runs on
                // the main thread.
                Single.fromCallable(() -> BitmapUtils.decodeFile((new File(imageUrl)).getAbsolutePath()))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SuccessObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap t) {
                        if (t != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds makes decodeFile fill outWidth and outHeight from
                            // the file header without allocating pixels. Both sizes are sent as
                            // strings, such as "1080" and "1920".
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(new File(imageUrl).getAbsolutePath(), options);
                            Map<String, Object> size = new HashMap();
                            size.put("width", String.valueOf(options.outWidth));
                            size.put("height", String.valueOf(options.outHeight));
                            callback.onResult(ResultUtil.toResult(size), null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null, ResultUtil.error(-32602));
                        }
                    }
                });
                return true;
            }
        } else {
            if (callback != null) {
                callback.onResult(null, ResultUtil.error(-1002));
            }

            return true;
        }
    }

    /**
     * Picks or captures an image, then answers {value: r}, where r comes from compressImage. The
     * defaults are sizeType "original", sourceType "album" and compressRate "1", and clip is on
     * only for the exact string "1". A single source acts at once; several sources show an action
     * sheet titled by "title". Returns true on every path.
     */
    public boolean chooseImage(Map<String, Object> params, final ResponseCallback callback) {
        if (params != null && !params.isEmpty()) {
            String sizeType = TextUtils.isEmpty(MapUtils.getString(params, "sizeType")) ? "original" : MapUtils.getString(params, "sizeType");
            String clip = MapUtils.getString(params, "clip");
            String title = MapUtils.getString(params, "title");
            final boolean isClip = !TextUtils.isEmpty(clip) && TextUtils.equals(clip, "1");
            String sourceType = MapUtils.getString(params, "sourceType");
            final String permissionPrompt = MapUtils.getString(params, "permissionPrompt");
            final String permissionDeniedPrompt = MapUtils.getString(params, "permissionDeniedPrompt");
            if (TextUtils.isEmpty(sourceType)) {
                sourceType = "album";
            }

            String compressRate = MapUtils.getString(params, "compressRate");
            if (TextUtils.isEmpty(compressRate)) {
                compressRate = "1";
            }

            // Scale matters only when sizeType is not "original", because compressImage replaces
            // it with 1.0 for "original". Example: compressRate "0.5" with sizeType "compressed"
            // compresses at 0.5, but the same rate with sizeType omitted compresses at 1.0.
            float scale = StringNumbers.getFloatOrZero(compressRate);
            final String needbase64 = MapUtils.getString(params, "needbase64");

            try {
                if (!TextUtils.isEmpty(sourceType)) {
                    // split drops trailing empty strings, so sourceType "," yields zero sources.
                    // The method then returns true without replying or showing anything.
                    String[] sources = sourceType.split(",");
                    if (sources.length == 0) {
                        return true;
                    }

                    int i;
                    String s;
                    // A single source that is neither "album" nor "camera" is ignored, and no
                    // reply is sent.
                    if (sources.length == 1) {
                        if (TextUtils.equals(sources[0], "album")) {
                            this.requestImagePermission(callback, scale, sizeType, needbase64, isClip, permissionPrompt, permissionDeniedPrompt);
                        } else if (TextUtils.equals(sources[0], "camera")) {
                            this.takePhoto(callback, scale, sizeType, needbase64, isClip, permissionPrompt, permissionDeniedPrompt);
                        }

                        return true;
                    }

                    ArrayList<ActionSheetItem> arrayActions = new ArrayList();
                    String[] sourceArray = sources;
                    int count = sources.length;

                    // Unknown names are skipped, so "album,video" still shows a sheet, holding
                    // only the album entry, and "album,album" shows two album entries. The item
                    // key carries the source name back to the click listener.
                    for(i = 0; i < count; ++i) {
                        s = sourceArray[i];
                        ActionSheetItem action = new ActionSheetItem();
                        if (TextUtils.equals(s, "album")) {
                            action.setTitle("相册");
                        } else if (TextUtils.equals(s, "camera")) {
                            action.setTitle("相机");
                        } else {
                            continue;
                        }

                        action.setKey(s);
                        arrayActions.add(action);
                    }

                    // The sheet listener repeats the single-source dispatch, using the key set on
                    // the tapped item.
                    DialogHelper.presentActionSheet(arrayActions, title, (v, action, position) -> {
                        String key = action.getKey();
                        if (TextUtils.equals(key, "album")) {
                            this.requestImagePermission(callback, scale, sizeType, needbase64, isClip, permissionPrompt, permissionDeniedPrompt);
                        } else if (TextUtils.equals(key, "camera")) {
                            this.takePhoto(callback, scale, sizeType, needbase64, isClip, permissionPrompt, permissionDeniedPrompt);
                        }

                    });
                }
            } catch (Exception e) {
            }

            return true;
        } else {
            if (callback != null) {
                callback.onResult(null, ResultUtil.error(-1002));
            }

            return true;
        }
    }

    private void requestImagePermission(ResponseCallback callback, float scale, String sizeType, String needbase64, boolean isClip, String permissionPrompt, String permissionDeniedPrompt) {
        // Asks for READ_MEDIA_IMAGES on API 33 and above, WRITE_EXTERNAL_STORAGE below, as saveImage
        // does. The context is the current foreground activity, not this.activity.
        PermissionTips.requestPermissions(AppManager.getInstance().getCurrentRecord().getSelfContext(), true, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new ChooseImageCallback(this, isClip, callback, scale, sizeType, needbase64));
    }

    /**
     * Captures a photo only when external storage is present. Otherwise it just shows a toast, and
     * the caller receives no reply.
     */
    private void takePhoto(ResponseCallback callback, float scale, String sizeType, String needbase64, boolean isClip, String permissionPrompt, String permissionDeniedPrompt) {
        if (ScreenUtils.isExistSdcard()) {
            // The capture file name comes from generateImageName with a .jpg suffix. isClip goes
            // both to CompressCallback and to the capture call itself.
            MediaUtils.captureMediaWithCallbackAndName(this.activity, permissionPrompt, permissionDeniedPrompt, BitmapUtils.generateImageName(".jpg"), new CompressCallback(this, callback, isClip, scale, sizeType, needbase64), isClip);
        } else {
            ToastUtils.showToast("未检测到SD卡");
        }

    }

    /**
     * Runs compressImage on an io thread and replies on the main thread with {value: r}. An error
     * signal from the Single produces {value: {code: "0"}}, the same shape as compressImage's own
     * failure map.
     */
    void compressImageAsync(final String path, final float scale, final String sizeType, final String needbase64, final ResponseCallback callback) {
        // A new wrapper map is created for each call, so concurrent compressions never share reply
        // maps.
        final Map<String, Object> result = new HashMap();
        Single.fromCallable(() -> MediaController.this.compressImage(path, scale, sizeType, needbase64))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessObserver<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                result.put("value", t);
                callback.onResult(ResultUtil.toResult(result), null);
            }

            @Override
            public void onError(Throwable e) {
                Map<String, Object> r = new HashMap<>();
                r.put("code", "0");
                result.put("value", r);
                callback.onResult(ResultUtil.toResult(result), null);
            }

            @Override
            public int hashCode() {
                return -999;
            }
        });
    }

    final Map<String, Object> compressImage(String path, float scale, String sizeType, String needbase64) {
        Map<String, Object> r = new HashMap();
        // Code starts as "0", so a null file, or an exception thrown by compressImageFile, returns
        // a map holding only code "0".
        r.put("code", "0");

        try {
            File file = BitmapUtils.compressImageFile(path, TextUtils.equals("original", sizeType) ? 1.0F : scale);
            if (file == null) {
                r.put("code", "0");
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This decode does not set inJustDecodeBounds, so it loads the whole bitmap. The
                // options still receive outWidth and outHeight, and the bitmap is reused for the
                // base64 encoding below.
                Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                r.put("code", "1");
                r.put("path", "file://" + file.getAbsolutePath());
                String outHeight = String.valueOf(options.outHeight);
                String outWidth = String.valueOf(options.outWidth);
                LoggerTool.i("=== height  === \n[height]:" + outHeight);
                LoggerTool.i("=== width  === \n[width]:" + outWidth);
                r.put("height", outHeight);
                r.put("width", outWidth);
                if (!TextUtils.isEmpty(needbase64) && needbase64.equals("1")) {
                    String bm64 = BitmapUtils.bitmapToBase64(bm);
                    r.put("base64data", bm64);
                }
            }
        } catch (Exception e) {
            LoggerTool.d(e.getMessage());
        }

        return r;
    }

    /**
     * Saves a base64 image or a downloaded URL to the gallery; base64Image takes precedence when
     * both are set. Each outcome writes "1" or "0" under value in the caller's result map. It
     * replies only when callback is non-null and shows a toast only when isPrompt is true. With
     * both sources empty, nothing happens.
     */
    void downloadImageToAlbum(ResponseCallback callback, Map<String, Object> result, boolean isPrompt, String base64Image, String imageUrl) {
        if (!TextUtils.isEmpty(base64Image)) {
            Single.fromCallable(() -> {
                    Bitmap bitmap = BitmapUtils.base64ToBitmap(base64Image);
                    if (bitmap == null) {
                        return false;
                    } else {
                        return MediaUtils.saveBitmap(activity, bitmap);
                    }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SuccessObserver<Boolean>() {
                @Override
                public void onSuccess(Boolean t) {
                    result.put("value", t ? "1" : "0");
                    if (callback != null) {
                        callback.onResult(ResultUtil.toResult(result), null);
                    }

                    if (isPrompt) {
                        ToastUtils.showToast(t ? "保存成功" : "保存失败");
                    }

                }

                @Override
                public void onError(Throwable e) {
                    result.put("value", "0");
                    if (callback != null) {
                        callback.onResult(ResultUtil.toResult(result), null);
                    }

                    if (isPrompt) {
                        ToastUtils.showToast("保存失败");
                    }

                }
            });
        } else if (!TextUtils.isEmpty(imageUrl)) {
            // The name is the URL hash plus .jpg, so the same URL always maps to the same DCIM
            // file. Saving it a second time answers "1" and shows a separate already-saved toast,
            // without downloading.
            String targetFileName = UrlHasher.hash(imageUrl) + ".jpg";
            String albumDir = MediaUtils.getDcimDir();
            if (FileUtils.fileExists(new File(albumDir, targetFileName))) {
                result.put("value", "1");
                if (callback != null) {
                    callback.onResult(ResultUtil.toResult(result), null);
                }

                if (isPrompt) {
                    ToastUtils.showToast("图片已经保存");
                }

                return;
            }

            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }

            // The progress dialog is built on the current foreground activity's context, and both
            // outcomes below dismiss it.
            this.loadingDialog = DialogHelper.createLoadingDialog("正在下载图片...", AppManager.getInstance().getCurrentRecord().getSelfContext(), true, null);
            if (MediaController.this.loadingDialog != null) {
                MediaController.this.loadingDialog.show();
            }
            // FileDownloader writes straight into the DCIM directory. onSuccess then registers the
            // file with the gallery, and a null file counts as a failure.
            Single.fromCallable(() -> FileDownloader.downloadFile(imageUrl, new File(albumDir), targetFileName))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SuccessObserver<File>() {
                @Override
                public void onError(Throwable e) {
                    if (MediaController.this.loadingDialog != null) {
                        MediaController.this.loadingDialog.dismiss();
                    }

                    result.put("value", "0");
                    if (callback != null) {
                        callback.onResult(ResultUtil.toResult(result), null);
                    }

                    if (isPrompt) {
                        ToastUtils.showToast("保存失败");
                    }

                }

                @Override
                public void onSuccess(File file) {
                    if (MediaController.this.loadingDialog != null) {
                        MediaController.this.loadingDialog.dismiss();
                    }

                    boolean saveOk = false;
                    if (file != null) {
                        saveOk = MediaUtils.insertFileToGallery(activity, file.getAbsolutePath());
                    }

                    result.put("value", saveOk ? "1" : "0");
                    if (callback != null) {
                        callback.onResult(ResultUtil.toResult(result), null);
                    }

                    if (isPrompt) {
                        ToastUtils.showToast(saveOk ? "保存成功" : "保存失败");
                    }

                }
            });
        }

    }

    /**
     * Follows the same contract as downloadImageToAlbum, with the same base64 branch. A URL,
     * however, is fetched with an OkHttp call into the cache dir, and the reply comes from
     * DownloadCallback and DownloadSaveObserver rather than from this method.
     */
    final void downloadImageToCache(ResponseCallback callback, Map<String, Object> result, boolean isPrompt, String base64Image, String imageUrl) {
        if (!TextUtils.isEmpty(base64Image)) {
            Single.fromCallable(() -> {
                    Bitmap bitmap = BitmapUtils.base64ToBitmap(base64Image);
                    if (bitmap == null) {
                        return false;
                    } else {
                        return MediaUtils.saveBitmap(activity, bitmap);
                    }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SuccessObserver<Boolean>() {
                @Override
                public void onSuccess(Boolean t) {
                    result.put("value", t ? "1" : "0");
                    if (callback != null) {
                        callback.onResult(ResultUtil.toResult(result), null);
                    }

                    if (isPrompt) {
                        ToastUtils.showToast(t ? "保存成功" : "保存失败");
                    }

                }

                @Override
                public void onError(Throwable e) {
                    result.put("value", "0");
                    if (callback != null) {
                        callback.onResult(ResultUtil.toResult(result), null);
                    }

                    if (isPrompt) {
                        ToastUtils.showToast("保存失败");
                    }

                }
            });
        } else if (!TextUtils.isEmpty(imageUrl)) {
            String targetFileName = UrlHasher.hash(imageUrl) + ".jpg";
            // This existence check uses the cache dir. The file itself is written there by
            // DownloadCallback before it is saved to the gallery.
            if (FileUtils.fileExists(new File(activity.getCacheDir(), targetFileName))) {
                result.put("value", "1");
                if (callback != null) {
                    callback.onResult(ResultUtil.toResult(result), null);
                }

                if (isPrompt) {
                    ToastUtils.showToast("图片已经保存");
                }

                return;
            }

            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }

            this.loadingDialog = DialogHelper.createLoadingDialog("正在下载图片...", AppManager.getInstance().getCurrentRecord().getSelfContext(), true, null);
            if (this.loadingDialog != null) {
                this.loadingDialog.show();
            }
            // enqueue returns at once. loadingDialog stays showing until DownloadCallback
            // dismisses it on a response or a failure.
            OkHttpClientFactory.createClient().newCall((new Request.Builder()).url(imageUrl).build()).enqueue(new DownloadCallback(this, result, callback, isPrompt, targetFileName));
        }

    }

    /**
     * Defaults: "maxDuration" is "60", "camera" is "back", "sourceType" is "camera" and
     * "compressed" is "1".
     */
    public boolean chooseVideo(Map<String, Object> params, final ResponseCallback callback) {
        // Any non-empty params map is accepted. sourceType defaults here to "camera", unlike
        // chooseImage's "album". Returns true on every path; the reply comes later from the
        // observer of the chosen source.
        if (params != null && !params.isEmpty()) {
            String durationValue = MapUtils.getString(params, "maxDuration");
            String title = MapUtils.getString(params, "title");
            if (TextUtils.isEmpty(durationValue)) {
                durationValue = "60";
            }

            final String maxDuration = durationValue;
            String sourceType = MapUtils.getString(params, "sourceType");
            final String permissionPrompt = MapUtils.getString(params, "permissionPrompt");
            final String permissionDeniedPrompt = MapUtils.getString(params, "permissionDeniedPrompt");
            String camera = MapUtils.getString(params, "camera");
            if (TextUtils.isEmpty(camera)) {
                camera = "back";
            }
            final String cameraType = camera;
            if (TextUtils.isEmpty(sourceType)) {
                sourceType = "camera";
            }

            String compressedValue = MapUtils.getString(params, "compressed");
            if (TextUtils.isEmpty(compressedValue)) {
                compressedValue = "1";
            }
            final String compressed = compressedValue;

            try {
                if (!TextUtils.isEmpty(sourceType)) {
                    String[] sources = sourceType.split(",");
                    if (sources.length == 0) {
                        return true;
                    }

                    if (sources.length == 1) {
                        if (TextUtils.equals(sources[0], "album")) {
                            this.chooseVideoFromAlbum(callback, permissionPrompt, permissionDeniedPrompt);
                        } else if (TextUtils.equals(sources[0], "camera")) {
                            // compressed is inverted before it reaches selectMedia: the default
                            // "1" is passed as "0", and any other value is passed as "1". duration
                            // is always passed as an empty string.
                            this.recordVideoFromCamera(callback, TextUtils.equals(compressed, "1") ? "0" : "1", maxDuration, "", permissionPrompt, permissionDeniedPrompt, cameraType);
                        }

                        return true;
                    }

                    ArrayList<ActionSheetItem> arrayActions = new ArrayList();
                    String[] sourceArray = sources;
                    int count = sources.length;

                    // As in chooseImage, names other than album and camera are left out of the
                    // sheet, and sourceType "," has already returned without a reply.
                    for(int index = 0; index < count; ++index) {
                        String s = sourceArray[index];
                        ActionSheetItem action = new ActionSheetItem();
                        if (TextUtils.equals(s, "album")) {
                            action.setTitle("相册");
                        } else if (!TextUtils.equals(s, "camera")) {
                            continue;
                        } else {
                            action.setTitle("相机");
                        }

                        action.setKey(s);
                        arrayActions.add(action);
                    }

                    DialogHelper.presentActionSheet(arrayActions, title, (v, action, position) -> {
                        String key = action.getKey();
                        if (TextUtils.equals(key, "album")) {
                            this.chooseVideoFromAlbum(callback, permissionPrompt, permissionDeniedPrompt);
                        } else if (TextUtils.equals(key, "camera")) {
                            this.recordVideoFromCamera(callback, TextUtils.equals(compressed, "1") ? "0" : "1", maxDuration, "", permissionPrompt, permissionDeniedPrompt, cameraType);
                        }

                    });
                }
            } catch (Exception e) {
            }

            return true;
        } else {
            if (callback != null) {
                callback.onResult(null, ResultUtil.error(-1002));
            }

            return true;
        }
    }

    /**
     * Picks a video from the system album, passing empty strings for the extra selectMedia
     * arguments. The reply has no value wrapper: it is getVideoInfo's map when the returned path
     * exists, otherwise just code "0".
     */
    private void chooseVideoFromAlbum(ResponseCallback callback, String permissionPrompt, String permissionDeniedPrompt) {
        MediaUtils.selectMedia(this.activity, "FROM_SYSTEM_ALBUM", permissionPrompt, permissionDeniedPrompt, BitmapUtils.generateVideoName(".mp4"), "", "", "", "").subscribe(new ResultObserver<String>() {
            @Override
            public void onSuccess(String path) {
                if (FileUtils.pathExists(path)) {
                    Map<String, Object> r = MediaController.this.getVideoInfo(path);
                    callback.onResult(ResultUtil.toResult(r), null);
                } else {
                    Map<String, Object> r = new HashMap();
                    r.put("code", "0");
                    callback.onResult(ResultUtil.toResult(r), null);
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                Map<String, Object> r = new HashMap();
                r.put("code", "0");
                callback.onResult(ResultUtil.toResult(r), null);
            }
        });
    }

    /**
     * Records a video with the system camera, passing the inverted compression flag, the maximum
     * duration string (default "60") and the camera facing (default "back"). Both failure replies
     * add a message next to code "0".
     */
    private void recordVideoFromCamera(ResponseCallback callback, String compressed, String maxDuration, String duration, String permissionPrompt, String permissionDeniedPrompt, String cameraType) {
        MediaUtils.selectMedia(this.activity, "FROM_SYSTEM_CAMERA", permissionPrompt, permissionDeniedPrompt, BitmapUtils.generateVideoName(".mp4"), compressed, maxDuration, duration, cameraType).subscribe(new ResultObserver<String>() {
            @Override
            public void onSuccess(String path) {
                if (FileUtils.pathExists(path)) {
                    Map<String, Object> r = MediaController.this.getVideoInfo(path);
                    callback.onResult(ResultUtil.toResult(r), null);
                } else {
                    Map<String, Object> r = new HashMap();
                    r.put("code", "0");
                    r.put("message", "保存视频文件失败");
                    callback.onResult(ResultUtil.toResult(r), null);
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                Map<String, Object> r = new HashMap();
                r.put("code", "0");
                r.put("message", "选择视频文件出错");
                callback.onResult(ResultUtil.toResult(r), null);
            }
        });
    }

    /**
     * Duration is converted from ms to whole seconds, so 61500 gives "61". Size is in KB
     * when positive; otherwise the raw value passes through. Any failure leaves code "0".
     */
    private Map<String, Object> getVideoInfo(String path) {
        Map<String, Object> r = new HashMap();
        r.put("code", "0");

        // The retriever is released in finally, so it is freed whether extraction succeeds or
        // throws.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // parseInt throws when the duration metadata is missing. That skips every put below
            // and leaves only code "0".
            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            r.put("tempFilePath", "file://" + path);
            LoggerTool.i("=== height  === \n[height]:" + height);
            LoggerTool.i("=== width  === \n[width]:" + width);
            r.put("height", height);
            r.put("width", width);
            r.put("duration", String.valueOf(duration));
            long size = FileUtils.getFileSize(path);
            // Integer division truncates, so 1500 bytes gives 1 and 1023 gives 0. Size is stored
            // as a number, while width, height and duration are strings.
            r.put("size", size > 0L ? size / 1024L : size);
            r.put("code", "1");
        } catch (Exception e) {
            LoggerTool.d(e.getMessage());
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }

        return r;
    }
}
