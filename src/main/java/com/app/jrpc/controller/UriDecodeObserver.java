/*
 * Plays the role of CompressResultObserver for the album path. It takes the cropped image path and
 * compresses it with the settings held by the ChooseImageCallback, reached through
 * PickImageResultCallback. It replies through that caller's callback, placing either outcome under
 * value in the result map PickImageResultCallback created.
 */
package com.app.jrpc.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.app.jrpc.util.ResultUtil;
import com.app.utility.rx.ObserverLife;

import java.util.HashMap;
import java.util.Map;

class UriDecodeObserver extends ObserverLife<String> {
    UriDecodeObserver(PickImageResultCallback pick, Context context, Map result) {
        super(context);
        this.pick = pick;
        this.result = result;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        Map<String, Object> r = new HashMap();
        r.put("code", "0");
        this.result.put("value", r);
        this.pick.chooser.callback.onResult(ResultUtil.toResult(this.result), null);
    }

    @Override
    public void onSuccess(String path) {
        // compressImage blocks. PickImageResultCallback observes the crop on Schedulers.io(), so
        // this call is made from that scheduler.
        Map<String, Object> r = this.pick.chooser.controller.compressImage(path, this.pick.chooser.scale, this.pick.chooser.sizeType, this.pick.chooser.needbase64);
        this.result.put("value", r);
        this.pick.chooser.callback.onResult(ResultUtil.toResult(this.result), null);
    }

    final PickImageResultCallback pick;
    final Map result;
}
