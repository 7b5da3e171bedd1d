/*
 * Contract each share target implements: a registry key, a sort order, a support check, and the
 * share action that reports through the callback.
 */
package com.app.utility.share.invoker

import android.content.Context
import com.app.utility.share.entity.DataShare
import share.ShareCallback

interface PlatformInvoker<T:DataShare> {

    fun isSupport(): Boolean
    /**
     * key
     */
    fun getKey(): String

    /**
     * 排序
     */
    fun getSort(): Int

    /**
     * @description 调用分享功能
     */
    fun invoke(context: Context, data: T, callback: ShareCallback)
}
