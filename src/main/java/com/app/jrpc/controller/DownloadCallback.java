/*
 * Connects the OkHttp download started by MediaController.downloadImageToCache to the caller's
 * reply. Each outcome first dismisses the controller's shared loading dialog. Failures write "0"
 * under value in the result map it was given. A successful response is written to the cache and
 * handed to DownloadSaveObserver, which reads this object's package-visible fields and writes the
 * final flag.
 */
package com.app.jrpc.controller;

import android.os.Handler;
import android.os.Looper;

import com.app.jrpc.ResponseCallback;
import com.app.jrpc.util.ResultUtil;
import com.app.utility.MediaUtils;
import com.app.utility.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import files.StreamUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * OkHttp callback for the cache download. Its methods run on OkHttp's thread, so the toasts here
 * are posted to the main thread. A non-2xx status answers value "0". A 2xx body is streamed to the
 * target file name in the cache dir and then saved to the gallery.
 */
class DownloadCallback implements Callback {
    DownloadCallback(MediaController controller, Map result, ResponseCallback callback, boolean isPrompt, String targetFileName) {
        this.controller = controller;
        this.result = result;
        this.callback = callback;
        this.isPrompt = isPrompt;
        this.targetFileName = targetFileName;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        if (this.controller.loadingDialog != null) {
            this.controller.loadingDialog.dismiss();
        }

        // Here value is a flat string, unlike the image-choosing replies, where value is a map
        // holding code.
        this.result.put("value", "0");
        if (this.callback != null) {
            this.callback.onResult(ResultUtil.toResult(this.result), null);
        }

        if (this.isPrompt) {
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast("下载失败"));
        }

    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        if (this.controller.loadingDialog != null) {
            this.controller.loadingDialog.dismiss();
        }

        if (!response.isSuccessful()) {
            // The body is not read on this path, so the response is closed explicitly to release
            // its connection.
            response.close();
            this.result.put("value", "0");
            if (this.callback != null) {
                this.callback.onResult(ResultUtil.toResult(this.result), null);
            }

            if (this.isPrompt) {
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast("下载失败"));
            }

        } else {
            // downloadImageToCache checks for this same cache file name, so a later request for
            // the same URL answers "1" without downloading again.
            File file = new File(this.controller.activity.getCacheDir(), this.targetFileName);
            StreamUtils.writeToFile(file, response.body().byteStream());
            // Whether this gallery save completes decides if DownloadSaveObserver reports "1" or
            // "0".
            MediaUtils.saveImageAsync(this.controller.activity, this.targetFileName, file).subscribe(new DownloadSaveObserver(this));
        }
    }

    final MediaController controller;
    final Map result;
    final ResponseCallback callback;
    final boolean isPrompt;
    final String targetFileName;
}
