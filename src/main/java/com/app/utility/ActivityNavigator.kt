/*
 * Starts activities from whatever context is given. If that context is not an
 * ActivityCallbackProvider, it uses the current record's context held by AppManager instead.
 * startActivity hands every call to startActivityWithCallback with no options and no callback. A
 * context that is not an Activity gets the new-task flag. An Activity that is an
 * ActivityCallbackProvider can start for a result, and the callback is stored in its
 * activityAsyncCallback under the request code. disableActivityAnimation clears the pending
 * transition on the current record's activity.
 */
package com.app.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.manager.ActivityCallbackProvider
import app.manager.AppManager
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ActivityNavigator {
    /**
     * 禁用activity之间的切换动画
     */
    @JvmStatic
    fun disableActivityAnimation() {
        val record = AppManager.getInstance().getCurrentRecord()
        val self = record?.selfContext ?: return
        // When the activity has a parent, the parent's transition is cleared instead of the
        // activity's own.
        if (self.parent != null) {
            self.parent.overridePendingTransition(0, 0)
        } else {
            self.overridePendingTransition(0, 0)
        }
    }

    /**
     * 通用方法 - 打开另一个Activity
     *
     * @param context     上下文
     * @param intent      Intent
     * @param requestCode 请求码
     */
    @JvmStatic
    @JvmOverloads
    fun startActivity(
        context: Context?,
        intent: Intent,
        requestCode: Int?
    ) {
        startActivityWithCallback(context, intent, requestCode)
    }

    /**
     * Activity跳转，支持结果回调
     * @param context     上下文
     * @param intent      Intent
     * @param requestCode 请求码，与回调同时不为空时才有回调
     * @param options     跳转参数
     * @param callback    结果回调，可空，如果为空，则无回调
     */
    @JvmStatic
    @JvmOverloads
    fun startActivityWithCallback(
        context: Context?,
        intent: Intent,
        requestCode: Int?,
        options: Bundle? = null,
        callback: ActivityResultCallback? = null
    ) {
        var context = context
        // Any context that is not an ActivityCallbackProvider, null included, is replaced by the
        // current record's context. If there is no record or no context, nothing is started.
        if (context !is ActivityCallbackProvider) {
            val record = AppManager.getInstance().getCurrentRecord()
                ?: return
            context = record.selfContext ?: return
        }
        //不是Activity
        if (context !is Activity) {
            //如果是非Activity, 则需要添加新的任务栈
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            if (options != null) {
                context.startActivity(intent, options)
            } else {
                context.startActivity(intent)
            }
            return
        }
        // A result is requested only when both callback and requestCode are present. If only one
        // of them is given, the call falls through to a plain start.
        if (callback != null && requestCode != null) {
            if (context is ActivityCallbackProvider) {
                if (options != null) {
                    context.startActivityForResult(intent, requestCode, options)
                } else {
                    context.startActivityForResult(intent, requestCode)
                }
                (context as ActivityCallbackProvider).activityAsyncCallback.put(
                    requestCode,
                    callback
                )
            }
            return
        }
        // Plain start with no result, reached by an Activity when callback or requestCode is
        // missing.
        if (options != null) {
            context.startActivity(intent, options)
        } else {
            context.startActivity(intent)
        }
    }
}
