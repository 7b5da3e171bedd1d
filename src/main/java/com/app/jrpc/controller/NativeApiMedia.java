/*
 * Handles media requests from the native bridge. Each method annotated NativeApi takes a
 * NativeMessage, reads its string parameters, and replies through status fields and sendResult,
 * through sendSuccess with a text message, or through one of the parameter-error replies.
 * Decoding, downloading, compressing and base64 encoding run on the RxJava io scheduler, and the
 * reply is built on the Android main thread. Permission prompts, action sheets, and the system
 * camera, picker and crop screens sit between request and reply, so most replies come later from a
 * callback. Outcomes are small string codes: value for saving images, recordState for recording,
 * and code for picking or capturing media.
 */
package com.app.jrpc.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.control.actionsheet.AbstractSheetItemView;
import com.app.jrpc.response.NativeMessage;
import com.app.utility.ActivityNavigator;
import com.app.utility.ActivityResult;
import com.app.utility.ActivityResultCallback;
import com.app.utility.FileDownloader;
import com.app.utility.MediaUtils;
import com.app.utility.ResourceUtils;
import com.app.utility.ScreenUtils;
import com.app.utility.StringNumbers;
import com.app.utility.ToastUtils;
import com.app.utility.UrlHasher;
import com.app.utility.rx.ObserverLife;
import com.app.utility.rx.SingleLife;
import com.peltemex.annotationprocessor.annotation.NativeApi;
import com.tripnow.dings.R;

import model.ActionSheetItem;

import app.dialog.DialogHelper;

import app.extensions.StringKt;

import files.FileUtils;

import app.image.BitmapUtils;
import app.image.ImageLoader;

import logging.Logger2;

import app.manager.AppManager;

import observer.ResultObserver;
import observer.SuccessObserver;

import app.permission.ui.PermissionTips;

import app.audio.AudioRecorder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * RPC API 处理器 - 媒体相关
 * 包含录音、拍照、相册、视频处理等功能
 */
public class NativeApiMedia {

    // ==================== 音量 ====================

    /**
     * 获取当前音量
     * 返回当前媒体音量
     */
    @NativeApi
    public static void getVolume(@NonNull NativeMessage msg) {
        // Any exception while querying the audio service is caught below and answered with a text
        // message, so this method does not throw back to its caller.
        try {
            AudioManager audioManager = (AudioManager) msg.getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                // A missing audio service is answered through sendSuccess with a message rather
                // than with volume fields, so the caller tells the two apart by which fields are
                // present.
                msg.sendSuccess("无法获取音频服务");
                return;
            }

            // 获取媒体音量（最常用于播放媒体的音量）
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Both numbers are volume steps of the music stream, not percentages. The percentage
            // sent below truncates: current 7 of max 15 gives 7 / 15 * 100 = 46.67, which the int
            // cast turns into 46.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // 返回当前音量、最大音量和百分比（使用字符串格式）
            msg.withStatusField("currentVolume", String.valueOf(currentVolume))
                    .withStatusField("maxVolume", String.valueOf(maxVolume))
                    .withStatusField("volumePercent", String.valueOf((int) ((float) currentVolume / maxVolume * 100)))
                    .sendResult();

        } catch (Exception e) {
            // The failure reply is the same plain message form as the missing-service case, with
            // no volume fields.
            msg.sendSuccess("获取音量失败");
        }
    }

    // ==================== 图片信息 ====================

    /**
     * 获取图片宽高
     * 参数：imageurl
     */
    @NativeApi
    public static void getImageInfo(@NonNull NativeMessage msg) {
        // Like the other entry points, a message with no parameters at all gets the missing-params
        // reply before any parameter is read.
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }

        // The key is lowercase "imageurl", and the value is used as a local file path through new
        // File, not fetched over the network. An empty or missing value gets the invalid-params
        // reply.
        String imageUrl = msg.getStringParam("imageurl");
        if (TextUtils.isEmpty(imageUrl)) {
            msg.sendInvalidParams();
            return;
        }

        // The decode runs on the io scheduler and the result is delivered on the main thread, so
        // sendResult is called on the observing side. The bitmap itself is dropped; the reply
        // carries the file's own width and height, or an error when it does not decode.
        Single.<Bitmap>create(e -> decodeBitmapFromPath(imageUrl, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessObserver<Bitmap>() {
                    // This runs on the main thread because of observeOn, so building and sending
                    // the reply here does not need further thread hopping.
                    @Override
                    public void onSuccess(@NotNull Bitmap bitmap) {
                        super.onSuccess(bitmap);
                        // With inJustDecodeBounds set, the second decode reads only the file
                        // header and fills outWidth and outHeight without allocating pixels.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(new File(imageUrl).getAbsolutePath(), options);
                        msg.withStatusField("width", String.valueOf(options.outWidth))
                                .withStatusField("height", String.valueOf(options.outHeight))
                                .sendResult();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        super.onError(e);
                        // Any failure of the background decode is answered the same way as an
                        // empty path, with the invalid-params reply.
                        msg.sendInvalidParams();
                    }
                });
    }

    /**
     * The emitter is handed whatever BitmapUtils.decodeFile returns. If that is null, RxJava 2's
     * create emitter turns it into a NullPointerException, so the observer's onError runs instead
     * of onSuccess.
     */
    private static void decodeBitmapFromPath(String path, SingleEmitter emitter) throws Exception {
        emitter.onSuccess(BitmapUtils.decodeFile(new File(path).getAbsolutePath()));
    }

    // ==================== 图片预加载 ====================

    /**
     * 参数：urls（图片地址数组）
     */
    @NativeApi
    public static void preDownloadImages(@NonNull NativeMessage msg) {
        // No parameters at all gets the missing-params reply.
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }

        try {
            // The unchecked cast is checked only at run time. If urls is not a list, or an element
            // is not a String when the loop reads it, the ClassCastException lands in the empty
            // catch and no reply is sent.
            List<String> urls = (List<String>) msg.getParam("urls");
            if (urls != null && !urls.isEmpty()) {
                for (String url : urls) {
                    // Each URL is handed to the image loader with a null target, which only fetches
                    // it into the cache; the answer does not wait for the fetches.
                    ImageLoader.getInstance().load(url, null);
                }
            }
            // The empty reply goes out right after the loads are queued. It is also sent when urls
            // is null or empty.
            msg.sendResult();
        } catch (Exception e) {
            // 忽略
        }
    }

    // ==================== 保存图片 ====================

    /**
     * 保存图片到相册
     * 参数：base64Image、imageUrl、needConfirm、needResultPrompt
     */
    @NativeApi
    public static void saveTempImage(@NonNull NativeMessage msg) {
        // Logged before parameter checks, so it appears for every call, including ones rejected
        // for missing parameters.
        Logger2.info("JSNativeBridge", "exec nativeapi saveTempImage");
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }

        // Both image sources may be given. When base64Image is non-empty it wins and imageUrl is
        // ignored, in both the confirmed and unconfirmed paths.
        String base64Image = msg.getStringParam("base64Image");
        String imageUrl = msg.getStringParam("imageUrl");
        // A missing or empty needConfirm means "1", which shows the confirmation sheet; any other
        // value skips it.
        String needConfirm = msg.getStringParam("needConfirm");
        if (TextUtils.isEmpty(needConfirm)) {
            needConfirm = "1";
        }
        // needResultPrompt also defaults to "1". isKnowResult then decides only whether a toast
        // describes the outcome; the value field is sent either way.
        String needResultPrompt = msg.getStringParam("needResultPrompt");
        if (TextUtils.isEmpty(needResultPrompt)) {
            needResultPrompt = "1";
        }
        boolean isKnowResult = (TextUtils.equals(needResultPrompt, "1"));

        try {
            // With neither source there is nothing to save. The reply is value "0" straight away,
            // with no dialog and no permission request.
            if (TextUtils.isEmpty(base64Image) && TextUtils.isEmpty(imageUrl)) {
                msg.withStatusField("value", "0").sendResult();
                if (isKnowResult) {
                    ToastUtils.showToast(msg.getActivity().getString(R.string.save_error));
                }
                return;
            }

            // Confirmation path: an action sheet with a save item and a cancel item. The actions
            // live on the items' own listeners, so the sheet-level listener passed below does
            // nothing. If createActionSheet returns null, no sheet appears and no reply is sent.
            if (TextUtils.equals(needConfirm, "1")) {
                ArrayList<ActionSheetItem> list = new ArrayList<>();
                ActionSheetItem saveItem = new ActionSheetItem();
                saveItem.setTitle(msg.getActivity().getString(R.string.save_image));
                saveItem.setOnClickListener(
                        view -> saveImageWithPermission(msg, base64Image, isKnowResult, imageUrl, view));
                list.add(saveItem);
                ActionSheetItem cancelItem = new ActionSheetItem();
                cancelItem.setTitle(ResourceUtils.getString(R.string.cancel));
                cancelItem.setOnClickListener(view -> onCancelSave(msg, view));
                list.add(cancelItem);
                Dialog dialog = DialogHelper.createActionSheet(list, null,
                        (view, actionSheetItem, integer) -> {});
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                // Without confirmation, the same permission request and routing as
                // saveImageWithPermission run at once. From API 33 the permission asked for is
                // READ_MEDIA_IMAGES, below it WRITE_EXTERNAL_STORAGE.
                PermissionTips.requestPermissions(msg.getActivity(), true, (Build.VERSION.SDK_INT >= 33) ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new ResultObserver<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                if (success) {
                                    // Routing order: base64 data goes to saveImageFromPath.
                                    // Otherwise the URL is downloaded into the app cache from API
                                    // 33, or into the public DCIM folder below it.
                                    if (!TextUtils.isEmpty(base64Image)) {
                                        saveImageFromPath(msg, base64Image, isKnowResult);
                                        return;
                                    }
                                    if (Build.VERSION.SDK_INT >= 33) {
                                        saveImageToAppCache(msg, isKnowResult, imageUrl);
                                    } else {
                                        saveImageToAlbum(msg, isKnowResult, imageUrl);
                                    }
                                } else {
                                    // A denied permission is answered with value "2", the same
                                    // code a cancel on the confirmation sheet gives.
                                    msg.withStatusField("value", "2").sendResult();
                                }
                            }
                        });
            }
        } catch (Exception e) {}
    }

    /**
     * Click handler for the save item. The view argument is unused. The body repeats the
     * unconfirmed branch of saveTempImage, so a change to routing or permissions has to be made in
     * both places.
     */
    private static void saveImageWithPermission(NativeMessage msg, String base64Image, boolean isKnowResult,
                                                String imageUrl, View view) {
        PermissionTips.requestPermissions(msg.getActivity(), true, (Build.VERSION.SDK_INT >= 33) ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (success) {
                            if (!TextUtils.isEmpty(base64Image)) {
                                saveImageFromPath(msg, base64Image, isKnowResult);
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= 33) {
                                saveImageToAppCache(msg, isKnowResult, imageUrl);
                            } else {
                                saveImageToAlbum(msg, isKnowResult, imageUrl);
                            }
                        } else {
                            msg.withStatusField("value", "2").sendResult();
                        }
                    }
                });
    }

    /**
     * Cancel on the confirmation sheet replies value "2" and saves nothing.
     */
    private static void onCancelSave(NativeMessage msg, View view) {
        msg.withStatusField("value", "2").sendResult();
    }

    /**
     * 解码 base64 图片并保存，结果通过 value 返回
     */
    private static void saveImageFromPath(NativeMessage msg, String base64Image, boolean isKnowResult) {
        // The base64 string is decoded and saved on the io scheduler. The outcome comes back on
        // the main thread as value "1" for saved or "0" for not saved, with an optional toast.
        Single.<Boolean>create(e -> decodeAndSaveBitmap(base64Image, msg, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NotNull Boolean result) {
                        super.onSuccess(result);
                        // The Boolean from decodeAndSaveBitmap maps directly to the value field:
                        // TRUE gives "1", FALSE gives "0".
                        msg.withStatusField("value", result.booleanValue() ? "1" : "0").sendResult();
                        if (isKnowResult) {
                            ToastUtils.showToast(msg.getActivity().getString(result.booleanValue() ? R.string.save_success : R.string.save_error));
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        super.onError(e);
                        // An exception thrown while decoding or saving gives the same "0" reply as
                        // a FALSE result.
                        msg.withStatusField("value", "0").sendResult();
                        if (isKnowResult) {
                            ToastUtils.showToast(msg.getActivity().getString(R.string.save_error));
                        }
                    }
                });
    }

    /**
     * Runs on the io thread. A base64 string that yields no bitmap emits FALSE instead of an
     * error, so the caller takes its normal onSuccess path with value "0". Otherwise the Boolean
     * from MediaUtils.saveBitmap is passed on as it is.
     */
    private static void decodeAndSaveBitmap(String base64Image, NativeMessage msg, SingleEmitter emitter) throws Exception {
        Bitmap bitmap = BitmapUtils.base64ToBitmap(base64Image);
        if (bitmap == null) {
            emitter.onSuccess(Boolean.FALSE);
            return;
        }
        emitter.onSuccess(MediaUtils.saveBitmap(msg.getActivity(), bitmap));
    }

    // ==================== 录音 ====================

    /**
     * 开始或停止录音
     * 参数：action ("1"开始, "0"停止)、needbase64 (停止时可选)
     */
    @NativeApi
    public static void handleRecordAction(@NonNull NativeMessage msg) {
        // No parameters at all gets the missing-params reply.
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }

        // Only "1" starts and only "0" stops. Any other action value, or none, falls through both
        // branches, and no reply is sent.
        String action = msg.getStringParam("action");
        if (TextUtils.equals("1", action)) {
            startRecord(msg);
        } else if (TextUtils.equals("0", action)) {
            stopRecord(msg);
        }
    }

    /**
     * 开始录音
     */
    private static void startRecord(@NonNull NativeMessage msg) {
        // Recording starts only if RECORD_AUDIO is already granted. This check does not prompt;
        // the prompt happens in the else branch.
        if (PermissionTips.hasPermissions(msg.getActivity(), "android.permission.RECORD_AUDIO")) {
            // The start result is observed on the main thread. TRUE replies recordState "2"
            // (recording), FALSE replies "0", and an error also replies "0".
            AudioRecorder.startRecording().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverLife<Boolean>(msg.getActivity()) {
                        @Override
                        public void onSuccess(@io.reactivex.annotations.NonNull Boolean success) {
                            if (success) {
                                msg.withStatusField("recordState", "2");
                            } else {
                                msg.withStatusField("recordState", "0");
                            }
                            msg.sendResult();
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            super.onError(e);
                            msg.withStatusField("recordState", "0");
                            msg.sendResult();
                        }
                    });
        } else {
            // The permission request is fired and not awaited; the empty subscribe ignores its
            // outcome. The reply is recordState "3" immediately, so the caller has to send start
            // again after the user grants the permission.
            MediaUtils.requestAudioPermission(msg.getActivity()).subscribe();
            msg.withStatusField("recordState", "3");
            msg.sendResult();
        }
    }

    /**
     * 停止录音
     */
    private static void stopRecord(@NonNull NativeMessage msg) {
        // needbase64 is read before the chain is built so the mapping lambda below can capture it.
        String needbase64 = msg.getStringParam("needbase64");
        // Stopping checks the same permission but never requests it. Without it the reply is
        // recordState "3" and the recorder is not told to stop.
        if (PermissionTips.hasPermissions(msg.getActivity(), "android.permission.RECORD_AUDIO")) {
            // The chain order matters. The stop result is observed on the first scheduler so that
            // checkRecordFile can reply right away. The filter then drops the chain, so
            // onSuccess never fires twice. File reading and base64 encoding are moved to the
            // background scheduler, and the map is delivered back on the first one.
            AudioRecorder.stopRecording().observeOn(AndroidSchedulers.mainThread()).filter(
                            success -> checkRecordFile(msg, success))
                    .map(success -> getRecordedFile(success))
                    .observeOn(Schedulers.io()).map(
                            file -> buildRecordResult(needbase64, file))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverLife<HashMap<String, String>>(msg.getActivity()) {
                        @Override
                        public void onSuccess(@io.reactivex.annotations.NonNull HashMap<String, String> data) {
                            // The fields come from buildRecordResult: recordState "1" plus the
                            // file metadata and, optionally, the base64 audio.
                            msg.withStatusFields(data).sendResult();
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            super.onError(e);
                            // An error at any stage of the chain (stopping, reading the file or
                            // encoding it) replies recordState "0".
                            msg.withStatusField("recordState", "0");
                            msg.sendResult();
                        }
                    });
        } else {
            msg.withStatusField("recordState", "3");
            msg.sendResult();
        }
    }

    /**
     * The Boolean argument is not used. The file is the recorder's current file, whose existence
     * checkRecordFile has just confirmed.
     */
    private static File getRecordedFile(Boolean success) throws Exception {
        return AudioRecorder.getCurrentFile();
    }

    /**
     * Runs on the io scheduler. The second argument to getFileMetadata is true exactly when base64
     * was not requested. For example, needbase64 "1" passes false and adds a "base64" entry
     * encoded from the file; a missing value passes true and adds no base64.
     */
    private static HashMap<String, String> buildRecordResult(String needbase64, File file) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("recordState", "1");
        map.putAll(AudioRecorder.getFileMetadata(file, !TextUtils.equals("1", needbase64)));
        if (TextUtils.equals("1", needbase64)) {
            map.put("base64", AudioRecorder.encodeAudioFile(file));
        }
        return map;
    }

    /**
     * 录音停止失败或录音文件不存在时直接返回 recordState=0 并中断后续处理
     */
    private static boolean checkRecordFile(NativeMessage msg, Boolean success) throws Exception {
        // Returns true only when the recorder reports success and its current file exists. In both
        // failing cases it sends recordState "0" itself before returning false, so the downstream
        // observer must not reply again.
        if (success) {
            if (!FileUtils.fileExists(AudioRecorder.getCurrentFile())) {
                msg.withStatusField("recordState", "0");
                msg.sendResult();
                return false;
            }
            return true;
        }
        msg.withStatusField("recordState", "0");
        msg.sendResult();
        return false;
    }

    // ==================== 保存图片辅助方法 ====================

    /**
     * 保存图片到公共相册目录
     */
    private static void saveImageToAlbum(NativeMessage msg, boolean isKnowResult, String imageUrl) {
        // The callers come here only when base64Image is empty, and saveTempImage has already
        // replied when both sources are empty, so imageUrl is non-empty on those paths.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The file name is built from the URL's hash. If a file of that name already exists in
            // the DCIM directory, the reply is value "1" with the image_has_saved toast, and
            // nothing is downloaded or inserted.
            String imageName = UrlHasher.hash(imageUrl) + ".jpg";
            final String albumDir = MediaUtils.getDcimDir();
            if (FileUtils.fileExists(new File(albumDir, imageName))) {
                msg.withStatusField("value", "1").sendResult();
                if (isKnowResult) {
                    ToastUtils.showToast(msg.getActivity().getString(R.string.image_has_saved));
                }
                return;
            }

            // The loading dialog is built on the context of AppManager's current record, not on
            // the message's activity. It is shown only if creation returned non-null, and each
            // callback below dismisses it.
            Dialog loadingDialog = DialogHelper.createLoadingDialog(
                    msg.getActivity().getString(R.string.image_loading),
                    AppManager.getInstance().getCurrentRecord().getSelfContext(),
                    true, null);
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // The download into the DCIM directory runs on the io scheduler. The emitted File is
            // whatever FileDownloader.downloadFile returns for that directory and name.
            Single.<File>create(e -> downloadImageToFile(imageUrl, albumDir, imageName, e))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleLife<File>(msg.getActivity()) {
                        public void onSuccess(@NotNull File file) {
                            super.onSuccess(file);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // The downloaded file is registered with the gallery on the main
                            // thread. The returned boolean, not the download itself, decides
                            // between value "1" and "0".
                            boolean result = MediaUtils.insertFileToGallery(msg.getActivity(), file.getAbsolutePath());
                            msg.withStatusField("value", result ? "1" : "0").sendResult();
                            if (isKnowResult) {
                                ToastUtils.showToast(msg.getActivity().getString(result ? R.string.save_success : R.string.save_error));
                            }
                        }

                        public void onError(@NotNull Throwable e) {
                            super.onError(e);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            msg.withStatusField("value", "0").sendResult();
                            if (isKnowResult) {
                                ToastUtils.showToast(msg.getActivity().getString(R.string.save_error));
                            }
                        }
                    });
        }
    }

    /**
     * Wraps the blocking download so Single.create can run it on the io scheduler. A thrown
     * exception reaches the observer's onError.
     */
    private static void downloadImageToFile(String url, String dir, String fileName, SingleEmitter emitter) throws Exception {
        emitter.onSuccess(FileDownloader.downloadFile(url, new File(dir), fileName));
    }

    /**
     * 保存图片到应用缓存目录（Android 13+使用）
     */
    private static void saveImageToAppCache(NativeMessage msg, boolean isKnowResult, String imageUrl) {
        // Used from API 33. Same flow as saveImageToAlbum, but the download and the already-saved
        // check use the activity's cache directory instead of DCIM.
        if (!TextUtils.isEmpty(imageUrl)) {
            String imageName = UrlHasher.hash(imageUrl) + ".jpg";
            // The cache file doubles as the marker for a URL saved before: if it exists, the reply
            // is value "1" and nothing is downloaded.
            File cacheDir = msg.getActivity().getCacheDir();
            if (FileUtils.fileExists(new File(cacheDir, imageName))) {
                msg.withStatusField("value", "1").sendResult();
                if (isKnowResult) {
                    ToastUtils.showToast(msg.getActivity().getString(R.string.image_has_saved));
                }
                return;
            }

            Dialog loadingDialog = DialogHelper.createLoadingDialog(
                    msg.getActivity().getString(R.string.image_loading),
                    AppManager.getInstance().getCurrentRecord().getSelfContext(),
                    true, null);
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            Single.<File>create(e -> downloadImageToFileAt(imageUrl, cacheDir, imageName, e))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleLife<File>(msg.getActivity()) {
                        @Override
                        public void onSuccess(@NotNull File file) {
                            super.onSuccess(file);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // The cached file and its name are handed to
                            // MediaUtils.saveImageAsync. Which callback fires decides the reply:
                            // onSuccess sends value "1", onError sends "0".
                            MediaUtils.saveImageAsync(msg.getActivity(), imageName, file)
                                    .subscribe(new SingleObserver<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {}

                                        @Override
                                        public void onSuccess(Boolean result) {
                                            msg.withStatusField("value", "1").sendResult();
                                            if (isKnowResult) {
                                                ToastUtils.showToast(msg.getActivity().getString(R.string.save_success));
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            msg.withStatusField("value", "0").sendResult();
                                            if (isKnowResult) {
                                                ToastUtils.showToast(msg.getActivity().getString(R.string.save_error));
                                            }
                                        }
                                    });
                        }

                        public void onError(@NotNull Throwable e) {
                            super.onError(e);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            msg.withStatusField("value", "0").sendResult();
                            if (isKnowResult) {
                                ToastUtils.showToast(msg.getActivity().getString(R.string.save_error));
                            }
                        }
                    });
        }
    }

    /**
     * Same as downloadImageToFile, except the directory arrives as a File.
     */
    private static void downloadImageToFileAt(String url, File dir, String fileName, SingleEmitter emitter) throws Exception {
        emitter.onSuccess(FileDownloader.downloadFile(url, dir, fileName));
    }

    // ==================== 拍照和选图 ====================

    /**
     * 选择图片（拍照/相册）
     * 参数：sizeType、clip、title、sourceType、permissionPrompt
     */
    @NativeApi
    public static void chooseImage(@NonNull NativeMessage msg) {
        // No parameters at all gets the missing-params reply.
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }

        // sizeType defaults to "original". In compressImage, "original" forces a factor of 1.0
        // whatever compressRate says.
        String sizeType = TextUtils.isEmpty(msg.getStringParam("sizeType")) ? "original" : msg.getStringParam("sizeType");
        String clip = msg.getStringParam("clip");
        String title = msg.getStringParam("title");
        // sourceType defaults to "album" and compressRate to "1". The rate string becomes a float
        // through StringNumbers.getFloatOrZero.
        String sourceType = StringKt.orDefault(msg.getStringParam("sourceType"), "album");
        String permissionPrompt = msg.getStringParam("permissionPrompt");
        String permissionDeniedPrompt = msg.getStringParam("permissionDeniedPrompt");
        String compressRate = StringKt.orDefault(msg.getStringParam("compressRate"), "1");
        String needbase64 = msg.getStringParam("needbase64");

        // Only clip "1" adds the crop step. Any other value, or none, skips cropping.
        boolean needClip = TextUtils.equals(clip, "1");
        float compressRateFloat = StringNumbers.getFloatOrZero(compressRate);
        // sourceType is a comma list: "camera,album" gives two entries and shows a chooser sheet.
        // Entries are compared exactly, so "camera, album" yields " album", which matches neither
        // option and is dropped.
        String[] sources = sourceType.split(",");

        try {
            // split drops trailing empty strings, so a value made only of commas, such as ",",
            // gives length 0 and returns with no reply.
            if (sources.length == 0) {
                return;
            }

            // With a single entry the matching handler runs directly. A single entry other than
            // "camera" or "album" matches no case and sends no reply.
            if (sources.length == 1) {
                // 单一来源
                switch (sources[0]) {
                    case "camera":
                        captureFromCamera(msg, compressRateFloat, sizeType, needbase64, needClip, permissionPrompt, permissionDeniedPrompt);
                        break;
                    case "album":
                        pickFromAlbum(msg, compressRateFloat, sizeType, needbase64, needClip, permissionPrompt, permissionDeniedPrompt);
                        break;
                }
            } else {
                // 多选项，显示选择对话框
                ArrayList<ActionSheetItem> list = new ArrayList<>();
                // Each recognised source becomes a sheet item whose key is the source string
                // itself. chooseMediaSource switches on that key, so titles can change without
                // affecting routing.
                for (String source : sources) {
                    ActionSheetItem item = new ActionSheetItem();

                    if (TextUtils.equals(source, "album")) {
                        item.setTitle(ResourceUtils.getString(R.string.album));
                    } else if (TextUtils.equals(source, "camera")) {
                        item.setTitle(ResourceUtils.getString(R.string.take_photo));
                    } else {
                        continue;
                    }

                    item.setKey(source);
                    list.add(item);
                }

                // If no entry was recognised the list is empty, but the sheet is still presented.
                DialogHelper.presentActionSheet(list, title, (view, item, position) -> {
                    chooseMediaSource(msg, compressRateFloat, sizeType, needbase64, needClip, permissionPrompt, permissionDeniedPrompt, view, item, position);
                });
            }
        } catch (Exception e) {}
    }

    /**
     * Sheet callback. The view and position arguments are unused; only the chosen item's key
     * decides between camera and album.
     */
    private static void chooseMediaSource(NativeMessage msg, float compressRateFloat, String sizeType,
                                          String needbase64, boolean needClip, String permissionPrompt,
                                          String permissionDeniedPrompt, AbstractSheetItemView view,
                                          ActionSheetItem item, int position) {
        // Keys come only from the loop in chooseImage, so they are always "camera" or "album".
        switch (item.getKey()) {
            case "camera":
                captureFromCamera(msg, compressRateFloat, sizeType, needbase64, needClip, permissionPrompt, permissionDeniedPrompt);
                break;
            case "album":
                pickFromAlbum(msg, compressRateFloat, sizeType, needbase64, needClip, permissionPrompt, permissionDeniedPrompt);
                break;
        }
    }

    /**
     * 压缩图片并返回路径、宽高，可选返回 base64
     */
    private static void compressImage(NativeMessage msg, String imagePath, float compressRateFloat, String sizeType,
                                      String needbase64) {
        // Shared last step of camera and album capture. Replies code "1" with a nested value map
        // on success, and code "0" with errDesc on failure.
        try {
            // The factor passed to compressImageFile is 1.0 for sizeType "original" and the parsed
            // compressRate otherwise. For example, sizeType "compressed" with compressRate "0.5"
            // passes 0.5.
            File file = BitmapUtils.compressImageFile(imagePath, TextUtils.equals("original", sizeType) ? 1.0F : compressRateFloat);
            if (file == null) {
                // A null result from compressImageFile is answered with code "0", and errDesc
                // includes the source path.
                msg.withStatusField("code", "0").withStatusField("errDesc", "压缩失败，imagePath = " + imagePath).sendResult();
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The compressed file is decoded in full here, not just its bounds, because the
                // bitmap is needed for the optional base64. Decoding also fills outWidth and
                // outHeight in options.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                Map map = new HashMap<>();
                map.put("path", "file://" + file.getAbsolutePath());
                map.put("height", String.valueOf(options.outHeight));
                map.put("width", String.valueOf(options.outWidth));
                if (TextUtils.equals(needbase64, "1")) {
                    map.put("base64data", BitmapUtils.bitmapToBase64(bitmap));
                }
                msg.withStatusField("code", "1").withStatusField("value", map).sendResult();
            }
        } catch (Exception e) {
            // Any exception in compression, decoding or encoding gives code "0", with errDesc
            // carrying the exception message.
            msg.withStatusField("code", "0").withStatusField("errDesc", "出现错误" + e.getMessage()).sendResult();
        }
    }

    /**
     * 从相机拍照
     */
    private static void captureFromCamera(NativeMessage msg, float compressRateFloat, String sizeType,
                                          String needbase64, boolean needClip, String permissionPrompt,
                                          String permissionDeniedPrompt) {

        // Without external storage the user gets the sd_error toast and the caller gets a text
        // reply. The camera is not opened.
        if (!ScreenUtils.isExistSdcard()) {
            ToastUtils.showToast(msg.getActivity().getString(R.string.sd_error));
            msg.sendSuccess("未检测到SD卡");
            return;
        }

        // A fresh file name is generated for each capture and passed to MediaUtils, which owns the
        // capture file.
        String fileName = BitmapUtils.generateImageName(".jpg");
        // needClip is also handed to MediaUtils as the last argument. The crop itself is done
        // below when the capture succeeds.
        MediaUtils.captureMediaWithCallbackAndName(msg.getActivity(), permissionPrompt, permissionDeniedPrompt, fileName, new MediaUtils.MediaCallback() {
            @Override
            public void onFailure() {
                msg.sendSuccess("调用系统拍照错误");
            }

            @Override
            public void onSuccess(String path) {
                // Without cropping, the captured path goes straight to compression.
                if (!needClip) {
                    compressImage(msg, path, compressRateFloat, sizeType, needbase64);
                } else {
                    // With cropping, the captured path is turned into a Uri for the crop screen,
                    // and the path returned by the crop is what gets compressed.
                    Uri uri = MediaUtils.getPathUri(msg.getActivity(), path);
                    MediaUtils.cropImage(msg.getActivity(), uri)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ObserverLife<String>(msg.getActivity()) {

                                @Override
                                public void onSuccess(String path) {
                                    compressImage(msg, path, compressRateFloat, sizeType, needbase64);
                                }

                                @Override
                                public void onError(@androidx.annotation.NonNull Throwable e) {
                                    super.onError(e);
                                    // A crop failure replies with a text message and nothing is
                                    // compressed.
                                    msg.sendSuccess("调用系统裁剪错误");
                                }
                            });
                }
            }
        }, needClip);
    }

    /**
     * 从相册选择图片
     */
    private static void pickFromAlbum(NativeMessage msg, float compressRateFloat, String sizeType,
                                      String needbase64, boolean needClip, String permissionPrompt,
                                      String permissionDeniedPrompt) {
        // Below API 33 there is no READ_MEDIA_IMAGES: the pictures are read with external storage.
        PermissionTips.requestPermissions(msg.getActivity(), true, (Build.VERSION.SDK_INT >= 33) ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean granted) {
                        // A refused permission replies with a text message, and the picker is not
                        // opened.
                        if (!granted) {
                            msg.sendSuccess("权限申请失败");
                            return;
                        }

                        // A PICK intent on the external images collection with an image MIME type,
                        // wrapped in a chooser titled choose_photo.
                        Intent intent = new Intent("android.intent.action.PICK");
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        Intent wrapperIntent = Intent.createChooser(intent,
                                msg.getActivity().getString(R.string.choose_photo));
                        // The picker's result comes back through ActivityNavigator to the callback
                        // below, keyed with the request code passed here.
                        ActivityNavigator.startActivityWithCallback(msg.getActivity(), wrapperIntent, 4118, null, new ActivityResultCallback() {
                            @Override
                            public void onActivityResult(@androidx.annotation.NonNull ActivityResult result) {
                                Intent resultIntent = result.getIntent();
                                // A null result intent and a result without a data Uri both end
                                // here with the "uri empty" text reply.
                                if (resultIntent == null) {
                                    msg.sendSuccess("uri为空 resultCode = " + intent.getIntExtra("resultCode", -999));
                                    return;
                                }
                                Uri uri = resultIntent.getData();
                                if (uri == null) {
                                    msg.sendSuccess("uri为空 resultCode = " + intent.getIntExtra("resultCode", -999));
                                    return;
                                }

                                // 不需要裁剪
                                if (!needClip) {
                                    // The picked content Uri is copied to a file first, because
                                    // compressImage works on a file path.
                                    String path = MediaUtils.copyUriToFile(uri, "");
                                    compressImage(msg, path, compressRateFloat, sizeType, needbase64);
                                    return;
                                }

                                // 需要裁剪
                                MediaUtils.cropImage(msg.getActivity(), uri)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ObserverLife<String>(msg.getActivity()) {
                                            @Override
                                            public void onSuccess(String path) {
                                                compressImage(msg, path, compressRateFloat, sizeType, needbase64);
                                            }

                                            @Override
                                            public void onError(@NotNull Throwable e) {
                                                super.onError(e);
                                                msg.sendSuccess("调用系统裁剪错误");
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        super.onError(e);
                        // An error from the permission request is answered the same way as a
                        // refusal.
                        msg.sendSuccess("权限申请失败");
                    }
                });
    }

    // ==================== 视频选择 ====================

    /**
     * 选择视频
     * 参数：maxDuration、title、sourceType、permissionPrompt、compressed、camera
     */
    @NativeApi
    public static void chooseVideo(@NonNull NativeMessage msg) {
        // No parameters at all gets the missing-params reply.
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }

        String maxDuration = msg.getStringParam("maxDuration");
        String title = msg.getStringParam("title");
        // maxDuration defaults to "60" and is passed on as a string, both to the direct camera
        // call and to the sheet callback.
        String dialogMaxDuration = TextUtils.isEmpty(maxDuration) ? "60" : maxDuration;
        String sourceType = msg.getStringParam("sourceType");
        String permissionPrompt = msg.getStringParam("permissionPrompt");
        String permissionDeniedPrompt = msg.getStringParam("permissionDeniedPrompt");
        // camera defaults to "back" and sourceType to "camera". This differs from chooseImage,
        // where a missing sourceType means the album.
        String camera = msg.getStringParam("camera");
        if (TextUtils.isEmpty(camera)) {
            camera = "back";
        }
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "camera";
        }
        // compressed defaults to "1" and is inverted into the quality argument for the camera (see
        // below).
        String compressed = msg.getStringParam("compressed");
        if (TextUtils.isEmpty(compressed)) {
            compressed = "1";
        }

        try {
            if (TextUtils.isEmpty(sourceType)) {
                return;
            }

            String[] sources = sourceType.split(",");
            if (sources.length == 0) {
                return;
            }

            // A single entry other than "album" or "camera" matches neither branch and sends no
            // reply.
            if (sources.length == 1) {
                // 单一来源
                if (TextUtils.equals(sources[0], "album")) {
                    pickVideoFromAlbum(msg, permissionPrompt, permissionDeniedPrompt);
                } else if (TextUtils.equals(sources[0], "camera")) {
                    // compressed "1" becomes quality "0", and any other value becomes "1". The HDR
                    // argument is always an empty string.
                    captureVideoFromCamera(msg, TextUtils.equals(compressed, "1") ? "0" : "1", dialogMaxDuration, "", permissionPrompt, permissionDeniedPrompt, camera);
                }
            } else {
                // 多选项，显示选择对话框
                ArrayList<ActionSheetItem> list = new ArrayList<>();
                // Same item building as chooseImage: unknown entries are skipped and the key is
                // the source string. The camera item reuses the take_photo title.
                for (String source : sources) {
                    ActionSheetItem item = new ActionSheetItem();

                    if (TextUtils.equals(source, "album")) {
                        item.setTitle(ResourceUtils.getString(R.string.album));
                    } else if (TextUtils.equals(source, "camera")) {
                        item.setTitle(ResourceUtils.getString(R.string.take_photo));
                    } else {
                        continue;
                    }

                    item.setKey(source);
                    list.add(item);
                }

                // camera and compressed are reassigned above, so effectively-final copies are made
                // for the lambda to capture.
                String finalCompressed = compressed;
                String finalCamera = camera;
                DialogHelper.presentActionSheet(list, title, (view, item, index) -> {
                    onMediaSourceSelected(msg, permissionPrompt, permissionDeniedPrompt, finalCompressed, dialogMaxDuration, finalCamera, view, item, index);
                });
            }
        } catch (Exception e) {}
    }

    /**
     * Sheet callback for video. The view and index arguments are unused; the item's key picks
     * album or camera, with the same quality mapping as the single-source path.
     */
    private static void onMediaSourceSelected(NativeMessage msg, String permissionPrompt, String permissionDeniedPrompt,
                                              String compressed, String maxDuration, String camera,
                                              AbstractSheetItemView view, ActionSheetItem item, int index) {
        String key = item.getKey();
        if (TextUtils.equals(key, "album")) {
            pickVideoFromAlbum(msg, permissionPrompt, permissionDeniedPrompt);
        } else if (TextUtils.equals(key, "camera")) {
            captureVideoFromCamera(msg, TextUtils.equals(compressed, "1") ? "0" : "1", maxDuration, "", permissionPrompt, permissionDeniedPrompt, camera);
        }
    }

    /**
     * 读取视频的宽高、时长（秒）和大小（KB），成功时 code 为 "1"
     */
    private static Map<String, Object> getVideoInfo(String path) {
        // code starts as "0" and becomes "1" only after every field has been added. A failure
        // partway through leaves "0" together with any fields added before it.
        Map map = new HashMap<>();
        map.put("code", "0");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The retriever is released in the finally block, on success or on failure.
            retriever.setDataSource(path);
            // Width and height are passed on as raw strings, possibly null.
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Duration is read in milliseconds and integer-divided into whole seconds: 61500 ms
            // gives 61. If the duration is missing, parseInt throws, the exception is logged, and
            // the map holds only code "0".
            long duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            map.put("tempFilePath", "file://" + path);
            // Width and height are put as the retriever's raw strings and may be null.
            map.put("height", height);
            map.put("width", width);
            map.put("duration", String.valueOf(duration));
            long size = FileUtils.getFileSize(path);
            // Positive sizes become whole kilobytes: 5,000,000 bytes gives 4882. Zero or negative
            // sizes are passed on unchanged. The value is a number, unlike the string fields.
            map.put("size", size > 0L ? size / 1024L : size);
            map.put("code", "1");
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        } finally {
            try {
                // release is wrapped in its own catch so that a failure while releasing cannot
                // replace the map being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    /**
     * 通过系统相机录制视频
     */
    private static void captureVideoFromCamera(NativeMessage msg, String quality, String maxDuration, String hdrEnabled, String permissionPrompt, String permissionDeniedPrompt, String camera) {
        // MediaUtils.selectMedia in system-camera mode records into a newly generated .mp4 name,
        // with quality, maximum duration, HDR flag and camera passed through.
        MediaUtils.selectMedia(msg.getActivity(), "FROM_SYSTEM_CAMERA", permissionPrompt, permissionDeniedPrompt, BitmapUtils.generateVideoName(".mp4"), quality, maxDuration, hdrEnabled, camera)
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onSuccess(String path) {
                        // The returned path is checked on disk before metadata is read. A missing
                        // file replies code "0" with a message saying the video could not be
                        // saved.
                        if (FileUtils.pathExists(path)) {
                            msg.withStatusFields(getVideoInfo(path)).sendResult();
                            return;
                        }

                        msg.withStatusField("code", "0");
                        msg.withStatusField("message", "保存视频文件失败");
                        msg.sendResult();
                    }

                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        super.onError(e);
                        msg.withStatusField("code", "0");
                        msg.withStatusField("message", "选择视频文件出错");
                        msg.sendResult();
                    }
                });
    }

    /**
     * 从相册选择视频
     */
    private static void pickVideoFromAlbum(NativeMessage msg, String permissionPrompt, String permissionDeniedPrompt) {
        // Album mode passes empty strings for quality, duration, HDR and camera, since none of
        // them apply when picking an existing video.
        MediaUtils.selectMedia(msg.getActivity(), "FROM_SYSTEM_ALBUM", permissionPrompt, permissionDeniedPrompt, BitmapUtils.generateVideoName(".mp4"), "", "", "", "")
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onSuccess(String path) {
                        if (FileUtils.pathExists(path)) {
                            msg.withStatusFields(getVideoInfo(path)).sendResult();
                            return;
                        }
                        // Failures from the album reply code "0" with no message field, unlike the
                        // camera path.
                        msg.withStatusField("code", "0");
                        msg.sendResult();
                    }

                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        super.onError(e);
                        msg.withStatusField("code", "0");
                        msg.sendResult();
                    }
                });
    }

}
