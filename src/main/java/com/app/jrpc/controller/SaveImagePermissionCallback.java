package com.app.jrpc.controller;

import android.os.Build;

import com.app.jrpc.ResponseCallback;
import com.app.jrpc.util.ResultUtil;

import java.util.Map;

import observer.ResultObserver;

/**
 * After the storage permission request of saveImage. When granted, the image is saved: on API 33 and above a
 * URL image goes to the app cache dir instead of the album path. When denied, value "2" is answered.
 */
class SaveImagePermissionCallback extends ResultObserver<Boolean> {
    /**
     * Captured when permission is requested, so the save can run once the answer arrives.
     */
    private final MediaController controller;
    private final ResponseCallback callback;
    private final Map<String, Object> keywords;
    private final boolean isPrompt;
    private final String base64Image;
    private final String imageUrl;

    SaveImagePermissionCallback(MediaController controller, ResponseCallback callback, Map<String, Object> keywords,
                                boolean isPrompt, String base64Image, String imageUrl) {
        this.controller = controller;
        this.callback = callback;
        this.keywords = keywords;
        this.isPrompt = isPrompt;
        this.base64Image = base64Image;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResult(Boolean granted) {
        if (!granted) {
            // Without a callback, a denial goes unanswered.
            if (callback != null) {
                // keywords is the caller's map and is changed in place.
                keywords.put("value", "2");
                callback.onResult(ResultUtil.toResult(keywords), null);
            }
        } else if (Build.VERSION.SDK_INT >= 33) {
            controller.downloadImageToCache(callback, keywords, isPrompt, base64Image, imageUrl);
        } else {
            controller.downloadImageToAlbum(callback, keywords, isPrompt, base64Image, imageUrl);
        }
    }
}
