/*
 * Turns the outcome of a camera capture started by MediaController.takePhoto into the caller's
 * reply. With clip on, the captured path is sent to a crop, and CompressResultObserver compresses
 * the crop result. With clip off, the controller's asynchronous compression handles the path
 * directly. A failed capture replies with a value map whose code is "0".
 */
package com.app.jrpc.controller;

import com.app.jrpc.ResponseCallback;
import com.app.jrpc.util.ResultUtil;
import com.app.utility.MediaUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows a camera capture. With clip on, the photo is cropped before compressing. A null callback
 * skips onSuccess entirely.
 */
class CompressCallback implements MediaUtils.MediaCallback {
    CompressCallback(MediaController controller, ResponseCallback callback, boolean isClip, float scale, String sizeType, String needbase64) {
        this.controller = controller;
        this.callback = callback;
        this.isClip = isClip;
        this.scale = scale;
        this.sizeType = sizeType;
        this.needbase64 = needbase64;
    }

    @Override
    public void onSuccess(String path) {
        if (this.callback != null) {
            Map<String, Object> result = new HashMap();
            if (this.isClip) {
                // observeOn(Schedulers.io()) means CompressResultObserver receives the cropped
                // path on an io thread, so its blocking compressImage call stays off the main
                // thread. The result map created above is shared with that observer and filled
                // there.
                MediaUtils.cropImage(this.controller.activity, MediaUtils.getPathUri(this.controller.activity, path)).observeOn(Schedulers.io()).subscribe(new CompressResultObserver(this, this.controller.activity, result));
            } else {
                // The uncropped path compresses on an io thread and replies on the main thread,
                // with the same {value: map} shape the crop path produces.
                this.controller.compressImageAsync(path, this.scale, this.sizeType, this.needbase64, this.callback);
            }
        }

    }

    @Override
    public void onFailure() {
        // The failure reply {value: {code: "0"}} has the same shape as a success, where value is
        // the map returned by compressImage.
        Map<String, Object> result = new HashMap();
        Map<String, Object> r = new HashMap();
        r.put("code", "0");
        result.put("value", r);
        if (this.callback != null) {
            this.callback.onResult(ResultUtil.toResult(result), null);
        }
    }

    final MediaController controller;
    final ResponseCallback callback;
    final boolean isClip;
    final float scale;
    final String sizeType;
    final String needbase64;
}
