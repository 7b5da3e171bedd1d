/*
 * Copies the picked content URI to a local file and then starts compression.
 * PickImageResultCallback runs doInBackground on Schedulers.io(), and onSuccess and onError are
 * delivered on the main thread. Both end in compressImageAsync, which sends the caller's reply.
 */
package com.app.jrpc.controller;

import android.content.Intent;

import com.app.utility.MediaUtils;

import observer.SuccessObserver;

class UriResolveTask extends SuccessObserver<String> {
    UriResolveTask(PickImageResultCallback parent, Intent data) {
        this.parent = parent;
        this.data = data;
    }

    public String doInBackground() {
        return MediaUtils.copyUriToFile(this.data.getData(), "");
    }

    @Override
    public void onSuccess(String path) {
        super.onSuccess(path);
        this.parent.chooser.controller.compressImageAsync(path, this.parent.chooser.scale, this.parent.chooser.sizeType, this.parent.chooser.needbase64, this.parent.chooser.callback);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // A failed copy still goes through compressImageAsync, so the caller gets a reply in the
        // usual {value: map} shape.
        this.parent.chooser.controller.compressImageAsync("", this.parent.chooser.scale, this.parent.chooser.sizeType, this.parent.chooser.needbase64, this.parent.chooser.callback);
    }

    final PickImageResultCallback parent;
    final Intent data;
}
