/*
 * Resolves the app's distribution channel by reading the Walle channel through the application
 * context. If none is found, it falls back to the default passed in by the caller. defaultChannel
 * exposes AppInfo.marketChannel as one such default.
 */
package com.app.utility

import android.content.Context
import logging.Logger
import app.manager.AppInfo
import com.meituan.android.walle.WalleChannelReader

/**
 * 渠道工具类
 */
object ChannelUtils {
    /**
     * 返回默认渠道
     */
    val defaultChannel: String
        get() = AppInfo.marketChannel

    /**
     * @param context        上下文
     * @param defaultChannel 默认渠道
     */
    fun resolveChannel(context: Context, defaultChannel: String): String {
        //尝试从美团Walle中读取渠道信息
        val channel = WalleChannelReader.getChannel(
            context.applicationContext
        )
        // A null result and an empty result from Walle both lead to the default.
        if (!channel.isNullOrEmpty()) {
            Logger.info("从美团Walle中读取到渠道信息：$channel")
            return channel
        }
        //默认渠道
        Logger.info("读取默认渠道信息：$defaultChannel")
        return defaultChannel
    }
}
