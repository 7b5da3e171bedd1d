package com.app.utility.share.invoker

import android.content.Context
import com.app.utility.share.entity.DataShare
import share.ShareCallback

/**
 * Implementations are found by InvokerRegistry through ServiceLoader and looked up by key.
 */
interface PlatformInvoker<T:DataShare> {

    val isSupport:Boolean
    /**
     * key
     */
    val key:String

    /**
     * 排序
     */
    val sort: Int

    /**
     * @description 调用分享功能
     */
    fun invoke(context: Context, data: T, callback: ShareCallback)
}
