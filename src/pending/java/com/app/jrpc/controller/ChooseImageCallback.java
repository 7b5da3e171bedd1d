package com.app.jrpc.controller;

import android.content.Intent;

import com.app.jrpc.ResponseCallback;
import com.app.utility.ActivityResultHelper;
import com.peltemex.common.permission.request.PermissionRequest;

import java.util.List;

/**
 * Runs after the album permission request. When granted, it opens a system image picker with
 * request code 4118. When denied, no reply is sent.
 */
class ChooseImageCallback implements PermissionRequest.Callback {
    ChooseImageCallback(MediaController controller, boolean isClip, ResponseCallback callback, float scale, String sizeType, String needbase64) {
        this.controller = controller;
        this.isClip = isClip;
        this.callback = callback;
        this.scale = scale;
        this.sizeType = sizeType;
        this.needbase64 = needbase64;
    }

    @Override
    public void onGranted(List<String> list) {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        Intent wrapperIntent = Intent.createChooser(intent, "选择照片");
        ActivityResultHelper.startForResult(this.controller.activity, new PickImageResultCallback(this), wrapperIntent, 4118);
    }

    @Override
    public void onDenied(List<String> list) {
    }

    final MediaController controller;
    final boolean isClip;
    final ResponseCallback callback;
    final float scale;
    final String sizeType;
    final String needbase64;
}
