/*
 * Saves the share bitmap to the device album after asking for WRITE_EXTERNAL_STORAGE, then shows a
 * toast and reports the outcome. invoke resolves an Activity, and AlbumSaveCallback receives the
 * permission result. The save runs directly inside that observer callback, with no scheduler
 * switch.
 */
package com.app.utility.share.invoker

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.app.utility.MediaUtils
import com.app.utility.ToastUtils
import com.app.utility.share.entity.DataSaveToAlbum
import com.tripnow.dings.R
import app.permission.ui.PermissionTips
import app.manager.AppManager
import observer.ResultObserver
import share.ShareCallback

@Keep
class InvokerSaveToAlbum : PlatformInvoker<DataSaveToAlbum> {

    fun getDataClass(): Class<DataSaveToAlbum> {
        return DataSaveToAlbum::class.java
    }

    override fun getKey(): String {
        return "imagetoalbum"
    }

    override fun isSupport(): Boolean {
        return true
    }

    override fun invoke(
        context: Context,
        data: DataSaveToAlbum,
        callback: ShareCallback
    ) {
        // Uses the passed context when it is an Activity, otherwise the app's current Activity.
        // With neither, it returns without calling any callback method.
        val activity: Activity = context as? Activity
            ?: AppManager.getInstance().getCurrentActivity()
            ?: return

        PermissionTips.requestPermissions(activity, true, WRITE_EXTERNAL_STORAGE).subscribe(
            AlbumSaveCallback(
                activity,
                data,
                context,
                callback
            )
        )
    }

    override fun getSort(): Int {
        return -90
    }

    private class AlbumSaveCallback internal constructor(
        private val activity: Activity,
        private val data: DataSaveToAlbum,
        private val context: Context,
        private val callback: ShareCallback
    ) : ResultObserver<Boolean?>() {
        /**
         * A denied permission reports onError with no toast. When permission is granted, the
         * boolean from saveBitmap selects the success or error toast and callback, and both use
         * the original context rather than the resolved Activity.
         */
        override fun onResult(t: Boolean?) {
            if (t as Boolean) {
                if (MediaUtils.saveBitmap(activity, data.imageBitmap)) {
                    ToastUtils.showToast(context.getString(R.string.save_success))
                    callback.onSuccess(context, data)
                } else {
                    ToastUtils.showToast(context.getString(R.string.save_error))
                    callback.onError(context, data)
                }
            } else {
                callback.onError(context, data)
            }
        }
    }
}
