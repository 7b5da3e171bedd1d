/*
 * Turns system media activities into RxJava streams: picking a file, recording audio, taking a
 * photo or video, and cropping an image. Most flows ask for a permission first and flatMap the
 * granted flag into an Observable.create. That builds an Intent, launches it through
 * ActivityNavigator.startActivityWithCallback, and ends in a result callback that emits the output
 * path. Output paths are fixed before launch and turned into URIs by getPathUri, which creates the
 * file first; capture results report that path, while picks copy the returned content into a local
 * file. The rest resolves storage folders and writes images into the MediaStore gallery.
 */
package com.app.utility;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.tripnow.dings.R;

import app.image.BitmapUtils;
import app.manager.AppContextHolder;
import app.permission.ui.PermissionTips;
import files.FileUtils;
import files.StreamUtils;
import logging.Logger2;
import observer.ResultObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtils {

    /**
     * Appends the name to the app's external cache folder, so "clip.3gp" becomes that folder plus
     * /clip.3gp; getOutputPath uses it for every named capture.
     */
    private static String buildExternalCachePath(Context context,String fileName) {
        return context.getExternalCacheDir() + File.separator + fileName;
    }

    /**
     * Plain success or failure hook for the callback-style capture methods, which check it for
     * null before each call.
     */
    public interface MediaCallback {
        void onFailure();

        void onSuccess(String path);
    }

    /**
     * Builds pic/temp under whatever root getDocumentsDir picks, creating it and its .nomedia
     * marker on each call; the returned path has no trailing separator, which getTempDir adds.
     */
    public static String getPicTempDir() {
        File pictureDir = new File(getDocumentsDir(), "pic");
        File storageDirectory = new File(pictureDir, "temp");
        prepareDirectory(storageDirectory);
        return storageDirectory.getPath();
    }

//--------------------------------------------------- 选择文件 -----------------------------------------------------------------

    public static Observable<String> pickFileToPath(Activity activity, String type) {
        // The URI is copied to a file on the io scheduler and the resulting path is delivered on
        // the main thread; a cancelled pick completes without emitting, so no path arrives.
        return pickFileUri(activity, type)
                .observeOn(Schedulers.io())
                .map(uri -> resolveUriPath(type, uri))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Uri> pickFileUri(Activity activity, String type) {
        // Nothing launches until subscription; subscribeOn(mainThread) makes startPick, and so the
        // chooser, start on the main thread.
        return Observable.<Uri>create(emitter -> startPick(type,activity,emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private static void startPick(String type, Activity activity, ObservableEmitter<Uri> emitter) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // A null or empty type falls back to images only.
        intent.setType(TextUtils.isEmpty(type) ? "image/*" : type);
        intent.putExtra("return-data", true);
        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.choose_file));
        // Picks use request code 1002, and the chooser's result is handed to onPickResult.
        ActivityNavigator.startActivityWithCallback(activity, chooser, 1002, null, r -> onPickResult(emitter,r));
    }

    private static void onPickResult(ObservableEmitter<Uri> emitter, ActivityResult result) {
        // Unlike the capture callbacks, this one never signals an error: only an OK result that
        // carries an Intent emits its data URI, and completion follows in every case.
        if (result.isResultOk() && result.getIntent() != null) {
            emitter.onNext(result.getIntent().getData());
        }
        emitter.onComplete();
    }

    /**
     * Thin step for the map in pickFileToPath; the type only decides whether the copy gets an
     * image or a video file name.
     */
    private static String resolveUriPath(String type, Uri uri) throws Exception {
        return copyUriToFile(uri,type);
    }

//--------------------------------------------- 录音 ---------------------------------------------------------------

    public static Observable<String> requestRecordAudio(Activity activity, String path) {
        // RECORD_AUDIO is requested first, then on the main thread a granted flag becomes the
        // recording stream and a denial becomes an error.
        return requestAudioPermission(activity)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(granted -> onRecordPermission(activity,path,granted));
    }

    private static ObservableSource<String> onRecordPermission(Activity activity, String path, Boolean granted) throws Exception {
        // A throw inside the flatMap function reaches the subscriber as onError, so a denied
        // permission fails the whole stream.
        if (granted) {
            return recordAudio(activity,path);
        }
        throw new Exception("授权失败");
    }

    private static Observable<String> recordAudio(Activity activity, String fileName) {
        return Observable.create(emitter -> startRecording(activity, fileName,emitter));
    }

    private static void startRecording(Activity activity, String fileName, ObservableEmitter<String> emitter) throws Exception {
        // An empty name records into the shared default file .photo_temp.jpg; getPathUri creates
        // the file before the recorder is given its URI.
        String realPath = getOutputPath(activity, fileName);
        Uri uri = getPathUri(activity,realPath);

        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1000 is shared by audio, video and photo capture; each passes its own
        // callback, which is what receives the result.
        ActivityNavigator.startActivityWithCallback(activity, intent, 1000,null,(r) ->onRecordResult(realPath, emitter, r));
    }

    private static void onRecordResult(String realPath, ObservableEmitter<String> emitter, ActivityResult result) {
        // The emitted path is the one chosen before launch, not anything the recorder returns; a
        // cancelled or failed recording is an error, unlike a cancelled pick.
        if (result.isResultOk() && !TextUtils.isEmpty(realPath)) {
            emitter.onNext(realPath);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception("录音失败"));
        }
    }

    private static Observable<String> captureVideo(Activity activity, String fileName, String videoQuality, String durationLimit, String sizeLimit, String cameraFacing) {
        // Arguments are reordered to match startVideoCapture, which takes facing, quality, size
        // and then duration; the intent is built only when subscribed.
        return Observable.create(emitter -> startVideoCapture(activity, fileName, cameraFacing,videoQuality,sizeLimit,durationLimit,emitter));
    }

//--------------------------------------------- 开启录像 ------------------------------------------------------------------------

    private static void startVideoCapture(Activity activity, String fileName, String cameraFacing, String videoQuality, String sizeLimit, String durationLimit, ObservableEmitter<String> emitter) throws Exception {
        String outputPath = getOutputPath(activity, fileName);
        Uri outputUri = getPathUri(activity,outputPath);

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Both grants let the camera app read and write the output URI, which is a FileProvider
        // content URI from API 24 on.
        takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takeVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Only the exact string "front" sets the facing extra to 1; any other value leaves the
        // camera app's default.
        if (TextUtils.equals(cameraFacing, "front")) {
            takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }

        // Empty option strings add no extra at all, leaving the camera app's own defaults in
        // place.
        if(!TextUtils.isEmpty(videoQuality)) {
            int videoQualityNumber = StringNumbers.getInt(videoQuality);
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQualityNumber);
        }

        if(!TextUtils.isEmpty(sizeLimit)) {
            float limitFloat = StringNumbers.getFloat(sizeLimit);
            // The size limit string is multiplied by 1024 before being passed, so "500" becomes
            // 512000; it is put as the long extra the recorder reads.
            takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) (limitFloat * 1024));
        }

        if(!TextUtils.isEmpty(durationLimit)) {
            // The duration string is parsed to an int and passed unchanged.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, StringNumbers.getInt(durationLimit));
        }

        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The lambda captures the same output path so the callback can report it.
        ActivityNavigator.startActivityWithCallback(activity, takeVideoIntent, 1000,null,(r) -> onVideoResult(outputPath, emitter, r));
    }

    private static void onVideoResult(String outputPath, ObservableEmitter<String> emitter, ActivityResult result) {
        // Success reports outputPath on an OK result code; anything else fails the stream with an
        // error.
        if (result.isResultOk() && !TextUtils.isEmpty(outputPath)) {
            emitter.onNext(outputPath);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception("摄像失败"));
        }
    }

    public static String getOutputPath(Context context, String fileName) {
        // A null or empty name maps to one fixed hidden file, so unnamed captures reuse and
        // overwrite it; e.g. "a.jpg" gives the cache folder plus /a.jpg.
        return TextUtils.isEmpty(fileName) ? getDefaultPhotoPath(context) : buildExternalCachePath(context,fileName);
    }

    private static String getDefaultPhotoPath(Context context) {
        return context.getExternalCacheDir() + File.separator + ".photo_temp.jpg";
    }

    private static Observable<String> takePhotoCapture(Activity activity, String fileName) {
        // Deferred: the camera intent is built and launched only on subscription.
        return Observable.create(emitter -> startPhotoCapture(activity, fileName,emitter) );
    }

//------------------------------------------------- 照片或视频 ----------------------------------------------------------------

    public static void captureMediaWithCallback(Activity activity, String name, MediaCallback callback,boolean isDings) {
        // The permission prompts passed down are null here; requestCameraPermission does not use them.
        captureMedia(activity, null, null, name,isDings)
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onResult(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // super.onError runs first, then the caller hears onFailure; with a null
                        // callback the outcome is dropped.
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    public static void captureMediaWithCallbackAndName(Activity activity, String permissionPrompt, String permissionDeniedPrompt, String name, MediaCallback callback,boolean dings) {
        // Same as captureMediaWithCallback except that the caller's prompts go through to
        // captureMedia.
        captureMedia(activity, permissionPrompt, permissionDeniedPrompt, name,dings)
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onResult(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    public static Observable<String> captureMedia(Activity activity, String permissionPrompt, String permissionDeniedPrompt, String name,boolean dings) {
        // The dings flag widens the permission request to media storage; once granted on the main
        // thread, onCaptureGranted chooses photo or video from the name.
        return requestCameraPermission(activity,permissionPrompt, permissionDeniedPrompt,dings)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(granted -> onCaptureGranted(name,activity,granted));
    }

    /**
     * A name ending in ".3gp" records video with no quality, size or duration limits; any other
     * name, one without a dot, or an empty one takes a photo. substring throws when there is no
     * dot, and that case is caught and falls through to the photo path.
     */
    private static ObservableSource<String> onCaptureGranted(String fileName, Activity activity, Boolean granted) throws Exception {
        if (!granted) {
            throw new Exception("授权失败");
        }
        if (!TextUtils.isEmpty(fileName)) {
            try {
                String suffix = fileName.substring(fileName.lastIndexOf("."));
                if (TextUtils.equals(suffix, ".3gp")) {
                    return captureVideo(activity, fileName, "", "", "", "");
                }
            } catch (Exception e) {
                Logger2.log(e.getMessage());
            }
        }
        return takePhotoCapture(activity,fileName);
    }

    private static void startPhotoCapture(Activity activity, String fileName, ObservableEmitter<String> emitter) throws Exception {
        // Same path and URI rules as startRecording, so an unnamed photo goes to the shared
        // .photo_temp.jpg.
        String outputPath = getOutputPath(activity, fileName);
        Uri outputUri=getPathUri(activity,outputPath);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= 24) {
            // setFlags replaces any existing flags with the write grant the camera app needs for
            // the content URI used from API 24.
            takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        ActivityNavigator.startActivityWithCallback(activity, takePictureIntent, 1000,null,(r) -> onPhotoResult(outputPath, emitter, r));
    }

    private static void onPhotoResult(String outputPath, ObservableEmitter<String> emitter, ActivityResult result) {
        // Reports the pre-chosen path on an OK result; a cancel or failure becomes an error.
        if (result.isResultOk() && !TextUtils.isEmpty(outputPath)) {
            emitter.onNext(outputPath);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception("拍照失败"));
        }
    }

    public static Observable<String> captureVideoWithOptions(Activity activity, String permissionPrompt, String permissionDeniedPrompt, String name, String videoQuality, String durationLimit, String sizeLimit, String cameraFacing) {
        // Unlike captureMedia, this always asks for the camera permission alone and always records
        // video with the given options.
        return requestCameraPermission(activity,permissionPrompt, permissionDeniedPrompt,false)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(granted -> onVideoGranted(activity,name,videoQuality,durationLimit,sizeLimit,cameraFacing,granted));
    }

    private static ObservableSource<String> onVideoGranted(Activity activity, String fileName, String videoQuality, String durationLimit, String sizeLimit, String cameraFacing, Boolean granted) throws Exception {
        if (!granted) {
            throw new Exception("授权失败");
        }
        return captureVideo(activity, fileName, videoQuality, durationLimit, sizeLimit, cameraFacing);
    }

//--------------------------------------------- 裁剪图片 ---------------------------------------------------------------------

    public static Observable<String> cropImage(Context context, Uri uri) {
        // Runs startCrop on the main thread when subscribed; it emits the cropped file path at
        // most once and then completes.
        return Observable.<String>create(emitter -> startCrop(uri,context,emitter)).subscribeOn(AndroidSchedulers.mainThread());
    }

    private static void startCrop(Uri uri, Context context, ObservableEmitter<String> emitter) throws Exception {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // The grants let the crop activity read the source URI and write its output on API 24
            // and later.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("crop", true);
        intent.putExtra("scale", true);
        // Huawei devices get the aspect pair 9998:9999, and every other device gets 1:1.
        if (RomUtils.isHuawei()) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // Output is requested at 600 by 600 pixels.
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        // With return-data false, the result is expected in the EXTRA_OUTPUT file rather than as a
        // bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        String outPath = getCropOutputPath(context);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Crops use request code 1001, and the fixed outPath goes to onCropResult.
        ActivityNavigator.startActivityWithCallback(context, intent, 1001,null,(r) -> onCropResult(emitter,outPath,r));
    }

    private static void onCropResult(ObservableEmitter<String> emitter, String outPath, ActivityResult result) {
        // Like onPickResult, a cancel completes without a value instead of erroring.
        if (result.isResultOk() && result.getIntent() != null) {
            emitter.onNext(outPath);
        }
        emitter.onComplete();
    }

    private static String getCropOutputPath(Context context) {
        // Every crop writes the same crop_temp.jpg inside the pic temp folder, so a new crop
        // replaces the previous one.
        return getTempDir(false) + "crop_temp.jpg";
    }

//---------------------------------------------- 获取内存路径 --------------------------------------------------------------------

    public static String getDcimDir() {
        // Prefers the app-specific external DCIM folder when isExistSdcard is true; any Throwable
        // there, such as from a null getExternalFilesDir result, falls back to internal
        // files/DCIM. Both paths end with a separator.
        try {
            if (ScreenUtils.isExistSdcard())
                return AppContextHolder.getContext().
                        getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
        } catch (Throwable e) {
            Logger2.log(e.getMessage());
        }
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator + "DCIM" + File.separator;
    }

    public static String getTempDir(boolean isSdDcim) {
        // true selects the DCIM folder and false the pic temp folder; both results end with a
        // separator, so a file name can be appended directly.
        if (isSdDcim)
            return getDcimDir();
        else
            return getPicTempDir() + File.separator;
    }

    public static String getDocumentsDir() {
        try {
            // 首先判断是否有挂载SD卡
            if (ScreenUtils.isExistSdcard()) {
                // With both storage permissions, the public external root plus
                // com.example.mediabox/Documents is used; without them, the app-specific Documents
                // folder. No card, or any Throwable, ends in internal files/Documents, and every
                // result ends with a separator.
                if (PermissionTips.hasPermissions(AppContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return String.valueOf(Environment.getExternalStorageDirectory()) + File.separator
                            + "com.example.mediabox" + File.separator + "Documents"
                            + File.separator;
                }
                return AppContextHolder.getContext().
                        getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator;
            }
        } catch (Throwable e) {
            Logger2.log(e.getMessage());
        }
        // 无SD卡的时候，直接返回应用内部路径
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator
                + "Documents" + File.separator;
    }

    public static Uri getFileUri(Context context, File file) {
        // The file is created first and null is returned if that fails, so callers get a URI only
        // for an existing file.
        if(!(FileUtils.createFile(file))) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context,
                    AppUtils.getPackageName(context) + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getPathUri(Context context, String realPath) {
        // Path form of getFileUri, with the same null on a failed create.
        File outFile = new File(realPath);
        return getFileUri(context,outFile);
    }

//------------------------------------------------- 保存图片到相册 -----------------------------------------------------------------------

    public static Single<Boolean> saveImageAsync(Context context, String fileName, File file) {
        // The copy runs on the io scheduler and its outcome is delivered on the main thread.
        return Single.<Boolean>create(emitter -> {
            saveImageToGallery(fileName, context, file, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * RELATIVE_PATH is a MediaStore column added in API 29, so it is put from there on; the image
     * lands under Pictures/Dings there, and in the store's default Pictures folder below.
     */
    private static void saveImageToGallery(String fileName, Context context, File file, SingleEmitter<Boolean> emitter) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Dings");
        }

        // A null URI from insert means no row was made, so the Single fails without touching the
        // source file.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try {
                OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
                InputStream inputStream = new FileInputStream(file);
                if (outputStream != null) {  // 确保 OutputStream 不为 null
                    byte[] buffer = new byte[8192];  // 定义一个缓冲区来提高效率
                    int bytesRead;

                    // 循环读取并写入
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    // 关闭流
                    outputStream.close();
                    inputStream.close();
                }

                Logger2.debug("MediaUtil", "保存成功");
                // Success is always true; every failure is reported through onError instead of
                // false.
                emitter.onSuccess(true);
            } catch (Exception e) {
                Logger2.debug("MediaUtil", "保存失败");
                emitter.onError(e);
            }
        } else {
            Logger2.debug("MediaUtil", "保存失败");
            emitter.onError(new Exception("Failed to insert image into MediaStore"));
        }
    }

//-------------------------------------------------- 申请权限 -------------------------------------------------------

    public static Observable<Boolean> requestAudioPermission(Activity activity) {
        // Wraps the single RECORD_AUDIO request; its emissions are the granted flags from
        // PermissionTips.
        return PermissionTips.requestPermissions(activity, true, Manifest.permission.RECORD_AUDIO);
    }

    public static Observable<Boolean> requestCameraPermission(Activity activity, String permissionPrompt, String permissionDeniedPrompt,boolean dings) {
        if(dings) {
            // From API 33, images are covered by READ_MEDIA_IMAGES; below that, the legacy read
            // and write storage permissions are asked for alongside CAMERA.
            return PermissionTips.requestPermissions(activity, true, Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        } else {
            return PermissionTips.requestPermissions(activity, true, Manifest.permission.CAMERA);
        }
    }


    public static Observable<Boolean> requestStoragePermission(Activity activity, String permissionPrompt, String permissionDeniedPrompt) {
        // Asks for video read access on API 33 and up and general external read below; the two
        // prompt arguments are not passed on.
        return PermissionTips.requestPermissions(activity, true, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    //-------------------------------------------------- 综合使用 ------------------------------------------------------------------------------

    public static Observable<String> selectMedia(Activity activity, String
            mediaSource, String permissionPrompt, String permissionDeniedPrompt, String name, String videoQuality, String durationLimit, String sizeLimit, String cameraFacing) {
        // Album picks video files behind the storage permission, and camera records video with the
        // options; any other source emits a single empty string. A null mediaSource throws
        // NullPointerException from the string switch.
        switch (mediaSource) {
            case "FROM_SYSTEM_ALBUM" -> {
                return pickFileWithPermission(activity, "video/*", permissionPrompt, permissionDeniedPrompt);
            }
            case "FROM_SYSTEM_CAMERA" -> {
                return captureVideoWithOptions(activity, permissionPrompt, permissionDeniedPrompt, name, videoQuality, durationLimit, sizeLimit, cameraFacing);
            }
            default -> {
            }
        }
        return Observable.just("");
    }

    public static Observable<String> pickFileWithPermission(Activity activity, String type, String permissionPrompt, String permissionDeniedPrompt) {
        // Storage permission comes first; once it is granted on the main thread the pick and copy
        // run, and a denial fails the stream.
        return requestStoragePermission(activity, permissionPrompt, permissionDeniedPrompt)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(granted -> onPickGranted(activity,type,granted));
    }

    private static ObservableSource<String> onPickGranted(Activity activity, String type, Boolean granted) throws Exception {
        if (granted) {
            return pickFileToPath(activity,type);
        }
        throw new Exception("授权失败");
    }

    //-------------------------------------------------- 普通拷贝 ---------------------------------------------------

    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // A null bitmap returns false early; otherwise the file goes into getDcimDir and the
        // result is whether scanMediaFile succeeded, with any exception giving false.
        if (bitmap == null) {
            return false;
        }

        try {
            File newFile = BitmapUtils.saveBitmapToDir(bitmap, new File(getDcimDir()));
            return BitmapUtils.scanMediaFile(context, newFile);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean insertFileToGallery(Context context, String path) {
        try {
             // Only asks the media scanner to index an existing path; exceptions are logged and
             // turn into false.
             return BitmapUtils.scanMediaFile(context, new File(path));
        } catch (Exception e) {
            Logger2.logException(e);
            return false;
        }
    }


    public static String copyUriToFile(Uri uri,String mimeType) {
        // Returns "" for a null URI and for any failed copy, so callers must treat an empty path
        // as failure.
        if (uri == null) {
            return "";
        }
        if (uri.toString().startsWith("file://")) {
            uri = Uri.fromFile(new File(uri.getPath()));
        }
        String path = "";
        try {
            InputStream fileInputStream = AppContextHolder.getContext().getContentResolver().openInputStream(uri);
            String defaultPath = BitmapUtils.generateImageName(".jpg");
            if(TextUtils.equals(mimeType,"video/*")) {
                defaultPath = BitmapUtils.generateVideoName("");
            }
            // The copy lands under BitmapUtils.getCompressDir(null), and path is set only after
            // the write returns without throwing.
            File newFile = new File(BitmapUtils.getCompressDir(null), defaultPath);
            StreamUtils.writeToFile(newFile, fileInputStream);
            path = newFile.getAbsolutePath();
        } catch (Exception e) {
            Logger2.log(e.getMessage());
        }

        return path;
    }

    private static void prepareDirectory(File storageDirectory) {
        // A missing folder is created with mkdirs, and its state plus that of its parent and
        // grandparent is logged to help trace failures.
        if (!storageDirectory.exists()) {
            Logger2.debug("MediaUtil", "Trying to create storageDirectory: " + storageDirectory.mkdirs());
            Logger2.debug("MediaUtil", "Exists: " + storageDirectory + " " + storageDirectory.exists());
            Logger2.debug("MediaUtil", "State: " + Environment.getExternalStorageState());
            Logger2.debug("MediaUtil", "Isdir: " + storageDirectory + " " + storageDirectory.isDirectory());
            Logger2.debug("MediaUtil", "Readable: " + storageDirectory + " " + storageDirectory.canRead());
            Logger2.debug("MediaUtil", "Writable: " + storageDirectory + " " + storageDirectory.canWrite());
            File tempFile = storageDirectory.getParentFile();
            Logger2.debug("MediaUtil", "Exists: " + tempFile + " " + tempFile.exists());
            Logger2.debug("MediaUtil", "Isdir: " + tempFile + " " + tempFile.isDirectory());
            Logger2.debug("MediaUtil", "Readable: " + tempFile + " " + tempFile.canRead());
            Logger2.debug("MediaUtil", "Writable: " + tempFile + " " + tempFile.canWrite());
            tempFile = tempFile.getParentFile();
            Logger2.debug("MediaUtil", "Exists: " + tempFile + " " + tempFile.exists());
            Logger2.debug("MediaUtil", "Isdir: " + tempFile + " " + tempFile.isDirectory());
            Logger2.debug("MediaUtil", "Readable: " + tempFile + " " + tempFile.canRead());
            Logger2.debug("MediaUtil", "Writable: " + tempFile + " " + tempFile.canWrite());
        }
        // A .nomedia file keeps the media scanner from indexing this folder; a failed create is
        // only logged.
        File noMediaFile = new File(storageDirectory, ".nomedia");
        if (FileUtils.createFile(noMediaFile)) {
            Logger2.debug("MediaUtil", "Created file: " + noMediaFile + " success.");
        } else {
            Logger2.debug("MediaUtil", "Created file: " + noMediaFile + "  failed.");
        }
    }
}
