/*
 * Saves the share bitmap to the gallery off the main thread once WRITE_EXTERNAL_STORAGE is
 * granted. Control moves through three stages: invoke calls onStart and requests the permission,
 * GalleryPermissionCallback starts GalleryImageSource on an IO thread, and GallerySaveCallback
 * maps the boolean result to onSuccess or onError on the main thread. The bitmap is recycled after
 * the result, so the image in DataSaveToGallery cannot be reused afterwards.
 */
package com.app.utility.share.invoker

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.app.utility.MediaUtils
import com.app.utility.share.entity.DataSaveToGallery
import app.extensions.subscribeOnIoObserveOnMain
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import app.permission.ui.PermissionTips
import observer.ResultObserver
import observer.SuccessObserver
import share.ShareCallback

@Keep
class InvokerSaveToGallery : PlatformInvoker<DataSaveToGallery> {

    fun getDataClass(): Class<DataSaveToGallery> {
        return DataSaveToGallery::class.java
    }

    override fun getKey(): String {
        return "saveToAlbum"
    }

    override fun isSupport(): Boolean {
        return true
    }

    override fun invoke(context: Context, data: DataSaveToGallery, callback: ShareCallback) {
        // onStart fires before the permission prompt, so even a denial's onError arrives after it.
        callback.onStart(context, data)

        // The context is cast straight to Activity, so callers must pass an Activity here.
        PermissionTips.requestPermissions(
            context as Activity,
            true,
            WRITE_EXTERNAL_STORAGE
        ).subscribe(
            GalleryPermissionCallback(callback, context, data)
        )
    }

    override fun getSort(): Int {
        return 0
    }

    private class GalleryPermissionCallback internal constructor(
        private val mCallback: ShareCallback,
        private val mContext: Context,
        private val mData: DataSaveToGallery
    ) : ResultObserver<Boolean?>() {
        override fun onResult(t: Boolean?) {
            if (t as Boolean) {
                val observable = Single.create(GalleryImageSource(mContext, mData))
                observable.subscribeOnIoObserveOnMain().subscribe(
                    GallerySaveCallback(
                        mCallback,
                        mContext,
                        mData
                    )
                )
            } else {
                mCallback.onError(mContext, mData)
            }
        }
    }

    private class GalleryImageSource internal constructor(
        private val mContext: Context,
        private val mData: DataSaveToGallery
    ) : SingleOnSubscribe<Boolean> {

        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            // Runs on the IO scheduler. If saveBitmap throws, the observer gets an error instead
            // of a result, so GallerySaveCallback.onSuccess, and the recycle with it, is skipped.
            emitter.onSuccess(MediaUtils.saveBitmap(mContext, mData.imageBitmap))
        }
    }

    private class GallerySaveCallback internal constructor(
        private val mCallback: ShareCallback,
        private val mContext: Context,
        private val mData: DataSaveToGallery
    ) : SuccessObserver<Boolean>() {
        override fun onSuccess(t: Boolean) {
            super.onSuccess(t)
            if (t) {
                mCallback.onSuccess(mContext, mData)
            } else {
                mCallback.onError(mContext, mData)
            }

            // The bitmap is recycled on both outcomes, and the ?. skips a null bitmap.
            mData.imageBitmap?.recycle()
        }
    }
}
