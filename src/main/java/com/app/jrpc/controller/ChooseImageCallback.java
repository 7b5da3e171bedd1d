/*
 * Continues the album path of MediaController.chooseImage once the storage or media permission
 * request has answered. On a grant it opens a system chooser for an image pick. The activity
 * result goes to PickImageResultCallback, which reads the clip flag, scale, size type, base64 flag
 * and reply callback from this object's final fields.
 */
package com.app.jrpc.controller;

import android.content.Intent;

import com.app.jrpc.ResponseCallback;
import com.app.utility.ActivityNavigator;

import observer.ResultObserver;

class ChooseImageCallback extends ResultObserver<Boolean> {
    ChooseImageCallback(MediaController controller, boolean isClip, ResponseCallback callback, float scale, String sizeType, String needbase64) {
        this.controller = controller;
        this.isClip = isClip;
        this.callback = callback;
        this.scale = scale;
        this.sizeType = sizeType;
        this.needbase64 = needbase64;
    }

    @Override
    public void onResult(Boolean granted) {
        // A denied permission ends the flow here, and the picker is never opened.
        if (!granted) {
            return;
        }
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        Intent wrapperIntent = Intent.createChooser(intent, "选择照片");
        // ActivityNavigator delivers the picker's result to PickImageResultCallback. It receives
        // this object so it can reach the controller and the caller's settings.
        ActivityNavigator.startActivityWithCallback(this.controller.activity, wrapperIntent, 4118, null, new PickImageResultCallback(this));
    }

    final MediaController controller;
    final boolean isClip;
    final ResponseCallback callback;
    final float scale;
    final String sizeType;
    final String needbase64;
}
