package com.app.jrpc.controller;

import com.app.jrpc.ResponseCallback;
import com.app.jrpc.util.ResultUtil;
import com.app.utility.FilePickerHelper;

import f.a.y.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows a camera capture. With clip on, the photo is cropped before compressing. A null callback
 * skips onPhotoTaken entirely. onFailure calls callback without a null check.
 */
class CompressCallback implements FilePickerHelper.PhotoCallback {
    CompressCallback(MediaController controller, ResponseCallback callback, boolean isClip, float scale, String sizeType, String needbase64) {
        this.controller = controller;
        this.callback = callback;
        this.isClip = isClip;
        this.scale = scale;
        this.sizeType = sizeType;
        this.needbase64 = needbase64;
    }

    @Override
    public void onPhotoTaken(String path) {
        if (this.callback != null) {
            Map<String, Object> result = new HashMap();
            if (this.isClip) {
                FilePickerHelper.cropImage(this.controller.activity, FilePickerHelper.getUriFromPath(this.controller.activity, path)).a(a.b()).a(new CompressResultObserver(this, this.controller.activity, result));
            } else {
                this.controller.compressImageAsync(path, this.scale, this.sizeType, this.needbase64, this.callback);
            }
        }

    }

    @Override
    public void onFailure() {
        Map<String, Object> result = new HashMap();
        Map<String, Object> r = new HashMap();
        r.put("code", "0");
        result.put("value", r);
        this.callback.onResult(ResultUtil.toResult(result), null);
    }

    final MediaController controller;
    final ResponseCallback callback;
    final boolean isClip;
    final float scale;
    final String sizeType;
    final String needbase64;
}
