package com.app.view.photo;

import observer.ResultObserver;

/**
 * After the storage permission request of the preview's save button: when granted, the image shown is saved.
 */
class SaveImagePermissionCallback extends ResultObserver<Boolean> {
    private final PhotoPreviewActivity activity;

    SaveImagePermissionCallback(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean granted) {
        // A denial is dropped: nothing is saved and nothing is shown to the user.
        if (granted) {
            activity.saveImage();
        }
    }
}
