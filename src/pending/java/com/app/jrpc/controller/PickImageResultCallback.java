package com.app.jrpc.controller;

import android.content.Intent;

import com.app.core.result.ActivityResultCallback;
import com.app.jrpc.util.ResultUtil;
import com.app.utility.FilePickerHelper;
import com.app.utility.task.TaskExecutor;

import f.a.y.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the picked image. With clip on, it crops and then compresses. Otherwise it resolves the
 * Uri to a path in the background. A cancel or empty data answers {value:{code:"0"}}.
 */
class PickImageResultCallback implements ActivityResultCallback {
    PickImageResultCallback(ChooseImageCallback chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onActivityResult(boolean isOk, Intent data, int requestCode) {
        Map<String, Object> result = new HashMap();
        if (isOk && data != null) {
            if (this.chooser.isClip) {
                FilePickerHelper.cropImage(this.chooser.controller.activity, data.getData()).a(a.b()).a(new UriDecodeObserver(this, this.chooser.controller.activity, result));
            } else {
                TaskExecutor.getInstance().execute(new UriResolveTask(this, data));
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
