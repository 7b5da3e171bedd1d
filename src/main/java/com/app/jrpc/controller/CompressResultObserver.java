/*
 * Finishes the camera path when cropping is on. It takes the cropped image path and compresses it
 * with the scale, size type and base64 flag stored in the originating CompressCallback. It then
 * replies through that callback's ResponseCallback, placing either outcome under value in the
 * result map CompressCallback created.
 */
package com.app.jrpc.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.app.jrpc.util.ResultUtil;
import com.app.utility.rx.ObserverLife;

import java.util.HashMap;
import java.util.Map;

class CompressResultObserver extends ObserverLife<String> {
    CompressResultObserver(CompressCallback compress, Context context, Map result) {
        super(context);
        this.compress = compress;
        this.result = result;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // The base class's error handling runs first, and then the failure reply is sent in the
        // usual {value: {code: "0"}} shape.
        super.onError(e);
        Map<String, Object> r = new HashMap();
        r.put("code", "0");
        this.result.put("value", r);
        this.compress.callback.onResult(ResultUtil.toResult(this.result), null);
    }

    @Override
    public void onSuccess(String path) {
        // compressImage blocks. CompressCallback observes the crop on Schedulers.io(), so this
        // call is made from that scheduler rather than the main thread.
        Map<String, Object> r = this.compress.controller.compressImage(path, this.compress.scale, this.compress.sizeType, this.compress.needbase64);
        this.result.put("value", r);
        this.compress.callback.onResult(ResultUtil.toResult(this.result), null);
    }

    final CompressCallback compress;
    final Map result;
}
