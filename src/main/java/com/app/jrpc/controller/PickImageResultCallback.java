/*
 * Handles the picker's activity result for the album path. A cancelled result, or one without an
 * intent, replies {value: {code: "0"}} at once. With clip on, the picked URI is cropped and
 * UriDecodeObserver compresses the crop. With clip off, UriResolveTask copies the URI to a file on
 * an io thread and then starts the controller's asynchronous compression.
 */
package com.app.jrpc.controller;

import android.content.Intent;

import com.app.jrpc.util.ResultUtil;
import com.app.utility.ActivityResult;
import com.app.utility.ActivityResultCallback;
import com.app.utility.MediaUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

class PickImageResultCallback implements ActivityResultCallback {
    PickImageResultCallback(ChooseImageCallback chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        boolean isOk = activityResult.isResultOk();
        Intent data = activityResult.getIntent();
        Map<String, Object> result = new HashMap();
        if (isOk && data != null) {
            if (this.chooser.isClip) {
                // observeOn(Schedulers.io()) lets UriDecodeObserver run the blocking compressImage
                // off the main thread. The result map created above becomes that observer's reply
                // map.
                MediaUtils.cropImage(this.chooser.controller.activity, data.getData()).observeOn(Schedulers.io()).subscribe(new UriDecodeObserver(this, this.chooser.controller.activity, result));
            } else {
                UriResolveTask task = new UriResolveTask(this, data);
                // The task is both the background work, through the doInBackground method
                // reference, and the observer. One object therefore carries the picked intent from
                // the io thread to the main-thread callbacks.
                Single.fromCallable(task::doInBackground).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(task);
            }
        } else {
            Map<String, Object> r = new HashMap();
            r.put("code", "0");
            result.put("value", r);
            this.chooser.callback.onResult(ResultUtil.toResult(result), null);
        }

    }

    final ChooseImageCallback chooser;
}
