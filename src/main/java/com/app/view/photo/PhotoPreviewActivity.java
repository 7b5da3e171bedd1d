/*
 * Shows a full-screen image gallery on top of GPreviewActivity and can save the current page's
 * image to the device gallery. Tapping the download icon first requests image or storage
 * permissions through PermissionTips. The result goes to SaveImagePermissionCallback with this
 * activity. saveImage then downloads the current page's URL into the DCIM folder on an IO thread,
 * returns to the main thread, and registers the file with the gallery. The activity also acts as
 * an ActivityRecord: activity results and permission results are routed to one-shot callbacks that
 * other code registers here.
 */
package com.app.view.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import app.dialog.DialogHelper;
import app.manager.ActivityRecord;
import app.permission.ui.PermissionTips;

import com.app.control.SnackBarUtil;
import com.app.utility.ActivityResult;
import com.app.utility.ActivityResultCallback;
import com.app.utility.FileDownloader;
import com.app.utility.MediaUtils;
import com.app.utility.UrlHasher;
import com.app.view.photo.entity.ImageViewInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.peltemex.common.core.permission.PermissionHelper;
import com.peltemex.module.tool.log.LoggerTool;
import com.previewlibrary.GPreviewActivity;
import com.tripnow.dings.R;

import files.FileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import observer.SuccessObserver;

public class PhotoPreviewActivity extends GPreviewActivity implements ActivityRecord {
    /**
     * The download icon stays hidden while a download runs, so it cannot start a second one, and
     * it is shown again from both observer callbacks.
     */
    View downloadView;
    /**
     * Indexed by the ViewPager's current item, so its order must match the preview pages.
     */
    private List<ImageViewInfo> imageInfos;

    /**
     * A one-shot listener that is cleared after the first permission result that has at least one
     * permission.
     */
    private PermissionHelper.Listener permissionCallback;

    /**
     * Starts as the runtime class name and can be replaced through setPageName.
     */
    private String pageName = getClass().getName();

    /**
     * Created again on each saveImage call and dismissed in both the success and the error path.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageInfos = getIntent().getParcelableArrayListExtra("imagePaths");

        downloadView = findViewById(R.id.iv_download);
        // On API 33 and later only READ_MEDIA_IMAGES is requested; older versions ask for both
        // external storage permissions.
        downloadView.setOnClickListener(view -> PermissionTips.requestPermissions(this, true, Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new SaveImagePermissionCallback(this)));

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.barColorInt(Color.BLACK);
        immersionBar.init();
        // Lets ImmersionBar adjust downloadView for the status bar area, after the black bar
        // colour has been applied.
        ImmersionBar.setTitleBar(this, downloadView);
    }

    /*保存图片*/
    final void saveImage() {
        // The URL of the visible page; a null or empty URL makes the tap a silent no-op.
        final String url = imageInfos.get(getViewPager().getCurrentItem()).getUrl();
        if (TextUtils.isEmpty(url)) return;
        String dir = MediaUtils.getDcimDir();
        // The existence check below relies on this hashed name repeating for the same URL, so
        // saving the same picture twice shows the already-saved message instead of downloading
        // again.
        final String fileName = UrlHasher.hash(url) + ".jpg";
        final File savedFile = new File(dir, fileName);
        if (FileUtils.fileExists(savedFile)) {
            SnackBarUtil.show(this, "图片已经保存到相册");
            return;
        }
        // The loading dialog may come back null, so show and dismiss are both guarded.
        progressDialog = DialogHelper.createLoadingDialog("正在下载图片...", this, true, null);
        Activity activity = this;
        downloadView.setVisibility(View.GONE);
        if (progressDialog != null)
            progressDialog.show();

        // The download runs on Schedulers.io, and both callbacks are delivered on the main thread,
        // where views and snackbars can be touched.
        Single.fromCallable(() -> FileDownloader.downloadFile(url, new File(dir), fileName))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessObserver<File>() {

            @Override
            public void onError(Throwable throwable) {
                // The icon is restored before the finishing check, so it comes back even when no
                // message is shown; any exception here is swallowed.
                try {
                    downloadView.setVisibility(View.VISIBLE);
                    if (activity == null) return;
                    if (activity.isFinishing()) return;
                    SnackBarUtil.show(PhotoPreviewActivity.this, "图片下载失败");
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(File file) {
                downloadView.setVisibility(View.VISIBLE);
                try {
                    // A failed dismiss is only logged, so the rest of the save flow still runs.
                    progressDialog.dismiss();
                }catch (Exception e){
                    LoggerTool.e(e.getMessage());
                }
                if (file == null) {
                    SnackBarUtil.show(PhotoPreviewActivity.this, "图片保存失败");
                    return;
                }
                // The boolean from the gallery insert alone decides whether the success or the
                // failure message is shown.
                boolean isSuccess = MediaUtils.insertFileToGallery(PhotoPreviewActivity.this, file.getAbsolutePath());
                try {
                    SnackBarUtil.show(PhotoPreviewActivity.this, isSuccess ? "图片保存成功" : "图片保存失败");
                }catch (Exception e){
                    
                }

            }

        });
    }

    @Override
    public SparseArray<ActivityResultCallback> getActivityAsyncCallback() {
        return activityAsyncCallbacks;
    }

    /**
     * Keyed by request code, so a later registration under the same code replaces the earlier one.
     */
    private SparseArray<ActivityResultCallback> activityAsyncCallbacks = new SparseArray<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback resultCallback = activityAsyncCallbacks.get(requestCode);
        if (resultCallback != null) {
            resultCallback.onActivityResult(new ActivityResult(requestCode, resultCode, data));
            // Removed after it fires, so each registered callback runs at most once.
            activityAsyncCallbacks.remove(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result leaves the listener in place for the next permission result.
        if (permissions == null || permissions.length == 0 || permissionCallback == null)
            return;
        permissionCallback.onResult(permissions);
        permissionCallback = null;
    }

    /**
     * Replaces any listener still waiting, so only the most recent caller is told about the next
     * result.
     */
    public void setRequestPermissionCallback(PermissionHelper.Listener callback) {
        permissionCallback = callback;
    }

    @Override
    public Activity getSelfContext() {
        return this;
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public int setContentLayout() {
        // The layout must contain iv_download, because onCreate looks it up and attaches the click
        // listener without a null check.
        return R.layout.activity_custom_preview;
    }
}
