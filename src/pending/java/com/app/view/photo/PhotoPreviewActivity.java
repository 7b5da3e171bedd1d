package com.app.view.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.control.SnackBarUtil;
import com.app.host.ActivityHost;
import com.app.host.result.ActivityResultCallback;
import com.app.utility.dialog.DialogFactory;
import com.app.utility.permission.PermissionRequester;
import com.app.utility.FilePickerHelper;
import com.app.view.photo.entity.ImageViewInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.peltemex.common.helper.permission.PermissionDispatcher;
import com.peltemex.common.http.callback.FileCallback;
import com.peltemex.common.http.model.Progress;
import com.peltemex.common.http.model.Response;
import com.peltemex.common.http.request.base.Request;
import com.peltemex.module.tool.log.LoggerTool;
import com.previewlibrary.GPreviewActivity;
import com.tripnow.dings.R;

import java.io.File;
import java.util.List;

public class PhotoPreviewActivity extends GPreviewActivity implements ActivityHost {
    View downloadView;
    private List<ImageViewInfo> imageInfos;

    private PermissionDispatcher.Callback permissionCallback;

    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageInfos = getIntent().getParcelableArrayListExtra("imagePaths");

        downloadView = findViewById(R.id.iv_download);
        // Saving needs the storage permissions, so the click asks for them before any download
        // starts.
        downloadView.setOnClickListener(view -> PermissionRequester.request(this, "为了保存拍照图片到相册", null, new SaveImagePermissionCallback(this), "", true, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}));

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.e(Color.BLACK);
        immersionBar.m();
        com.peltemex.common.tool.ViewTool.fitStatusBar(downloadView);
    }

    /*保存图片*/
    final void saveImage() {
        // The index of the page being shown picks the image, so imageInfos must line up one-to-one
        // with the pager's pages.
        final String url = imageInfos.get(a().getCurrentItem()).getUrl();
        // A null or empty URL stops here without any message to the user.
        if (TextUtils.isEmpty(url)) return;
        String dir = FilePickerHelper.getImageSaveDir();
        final String fileName = com.peltemex.common.tool.UrlTool.toFileName(url) + ".jpg";
        final File savedFile = new File(dir, fileName);
        // A file already at this name counts as saved, so repeat taps skip the download; the name
        // comes only from the URL plus ".jpg".
        if (com.peltemex.common.tool.io.file.FileTool.isFileExists(savedFile)) {
            SnackBarUtil.show(this, "图片已经保存到相册");
            return;
        }
        // The dialog is only built here; onStart shows it once the request begins.
        progressDialog = DialogFactory.createLoadingDialog("正在下载图片...", this, true, null);
        Activity activity = this;
        Request task = com.peltemex.common.http.HttpClient.request(url);
        // Tagging the request with this activity groups it under this screen.
        task.tag(this);

        ((com.peltemex.common.http.request.AsyncRequest) task).execute(new FileCallback(dir, fileName) {

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                // Hiding the button while a download runs keeps a second download from starting.
                downloadView.setVisibility(View.GONE);
                if (progressDialog != null)
                    progressDialog.show();
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onError(Response<File> response) {
                try {
                    downloadView.setVisibility(View.VISIBLE);
                    // This is never null, so in practice only the isFinishing check guards the
                    // Snackbar and the dismiss.
                    if (activity == null) return;
                    if (activity.isFinishing()) return;
                    SnackBarUtil.show(PhotoPreviewActivity.this, "图片下载失败");
                    // Because the dismiss comes after the finishing check, the dialog stays open
                    // if the activity is finishing.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                downloadView.setVisibility(View.VISIBLE);
                try {
                    // A failing dismiss is logged so that the album save and the result message
                    // still run.
                    progressDialog.dismiss();
                }catch (Exception e){
                    LoggerTool.e(e.getMessage());
                }
                File file = response.body();
                // A null body is reported as a save failure, and nothing is copied to the album.
                if (file == null) {
                    SnackBarUtil.show(PhotoPreviewActivity.this, "图片保存失败");
                    return;
                }
                boolean isSuccess = FilePickerHelper.saveImageToAlbum(PhotoPreviewActivity.this, file.getAbsolutePath());
                try {
                    SnackBarUtil.show(PhotoPreviewActivity.this, isSuccess ? "图片保存成功" : "图片保存失败");
                }catch (Exception e){
                    
                }

            }

            @Override
            public File convertResponse(byte[] bytes) {
                // Returning null hands the file conversion back to FileCallback's own path.
                return null;
            }

        });
    }

    @Override
    public SparseArray<ActivityResultCallback> getActivityAsyncCallback() {
        return activityAsyncCallbacks;
    }

    private SparseArray<ActivityResultCallback> activityAsyncCallbacks = new SparseArray<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A callback is used once and then removed, so a repeated request code cannot call it
        // twice.
        ActivityResultCallback resultCallback = activityAsyncCallbacks.get(requestCode);
        if (resultCallback != null) {
            resultCallback.onResult(resultCode == RESULT_OK, data, requestCode);
            activityAsyncCallbacks.remove(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which can come from a cancelled request, leaves the callback set for
        // the next result.
        if (permissions == null || permissions.length == 0 || permissionCallback == null)
            return;
        permissionCallback.onPermissionsResult(permissions);
        // Each callback is cleared after one result, so every request has to register its own.
        permissionCallback = null;
    }

    @Override
    public void setRequestPermissionCallback(PermissionDispatcher.Callback callback) {
        permissionCallback = callback;
    }

    @Override
    public int b() {
        // This layout must contain iv_download, because onCreate looks that view up and uses it
        // straight away.
        return R.layout.activity_custom_preview;
    }
}
