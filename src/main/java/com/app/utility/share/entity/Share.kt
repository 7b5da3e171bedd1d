/*
 * Share collects per-platform share payloads and turns them into the ordered platform list offered
 * to the user. Callers fill it through the chaining addPlatform* methods or the companion
 * factories, each of which wraps its arguments in a DataShare subclass and appends it to dataList.
 * createPlatformList then looks up each entry's invoker by key, keeps only supported and valid
 * entries, and orders them by invoker sort value. Parcelize writes the constructor properties, so
 * the data list travels with the object.
 */
package com.app.utility.share.entity

import android.graphics.Bitmap
import android.os.Parcelable
import com.app.utility.share.invoker.InvokerRegistry
import config.ReleaseFlags
import app.extensions.orDefault
import kotlinx.parcelize.Parcelize
import platform.PlatformEntry
import platform.Shareable

/**
 * Every field is a var with a default, so Share() starts with an empty list that the add methods
 * fill in place.
 */
@Parcelize
class Share(
    var dataList: ArrayList<DataShare> = arrayListOf(),
    var shareId: String? = null,
    var from: String? = null,
    var fromStr: String? = null,
    var isShowDialogWhenSinglePlatform: Boolean = true,
    var isWidthFull: Boolean = true,
) : Parcelable, Shareable {

    /**
     * Satisfies Shareable by returning this same instance, not a copy.
     */
    override fun convertToShare() = this

    /**
     * An entry is dropped without notice if its key has no registered invoker, its invoker reports
     * no support, or its data fails isValid. The result can therefore be empty even when dataList
     * is not: keys weixin and mail, with mail unsupported, yield one entry.
     */
    fun createPlatformList(): List<PlatformEntry> {
        val platformEntries = arrayListOf<PlatformEntry>()
        dataList.forEach {
            val invoker = InvokerRegistry.getInvoker(it.invokerKey)
            if (invoker != null && invoker.isSupport() && it.isValid()) {
                platformEntries.add(PlatformEntry(it.invokerKey, invoker, it))
            }
        }
        // An empty or single list needs no ordering; sortWith is stable, so entries with equal
        // sort values keep their insertion order.
        if (platformEntries.size > 1) {
            platformEntries.sortWith(SortComparator())
        }
        return platformEntries
    }

    /**
     * Counts the raw added data before invoker filtering, so this can be false while
     * createPlatformList returns nothing.
     */
    fun isPlatformEmpty(): Boolean {
        return dataList.isEmpty()
    }

    /**
     * Same raw count: two added entries, one of them unsupported, still report false here.
     */
    fun isPlatformSingle(): Boolean {
        return dataList.size == 1
    }

    /**
     * The callback runs before the data is appended, so callers can adjust it first; duplicates
     * are not checked, and this is returned for chaining.
     */
    @JvmOverloads
    fun addPlatform(data: DataShare, l: ((DataShare) -> Unit)? = null): Share {
        l?.invoke(data)
        dataList.add(data)
        return this
    }

    @JvmOverloads
    fun addPlatformCopy(content: String?, l: ((DataShare) -> Unit)? = null): Share? {
        // Returns null instead of this when content is null or empty, so a chained call has to
        // handle a null result.
        return if (content.isNullOrEmpty()) null else addPlatform(DataCopy(content), l)
    }

    fun addPlatformMail(subject: String? = null, content: String? = null, bitmap: Bitmap? = null): Share {
        return addPlatform(DataMail(subject, content, bitmap))
    }

    @JvmOverloads
    fun addPlatformQQFriend(title: String?, description: String?, url: String?, imageUrl: String? = null, imageLocal: String? = null, l: ((DataShare) -> Unit)? = null): Share {
        return addPlatform(DataQQFriend(title, description, url, imageUrl, imageLocal), l)
    }

    @JvmOverloads
    fun addPlatformQQZone(title: String?, description: String?, url: String?, imageUrl: String? = null, imageLocal: String? = null, l: ((DataShare) -> Unit)? = null): Share {
        return addPlatform(DataQQZone(title, description, url, imageUrl, imageLocal), l)
    }

    @JvmOverloads
    fun addPlatformSaveToAlbum(bitmap: Bitmap?, l: ((DataShare) -> Unit)? = null): Share? {
        // A null bitmap adds nothing and returns null.
        return if (bitmap == null) null else addPlatform(DataSaveToAlbum(bitmap), l)
    }

    @JvmOverloads
    fun addPlatformSms(content: String?, l: ((DataShare) -> Unit)? = null): Share? {
        return if (content.isNullOrEmpty()) null else addPlatform(DataSms(content), l)
    }

    @JvmOverloads
    fun addPlatformWeChatApp(
        title: String?,
        description: String?,
        bitmap: Bitmap?,
        appId: String?,
        path: String?,
        webpageUrl: String? = null,
        miniProgramType: String? = null,
        withShareTicket: String? = null,
        l: ((DataWechatApp) -> Unit)? = null,
    ): Share {
        // A null webpageUrl goes through orDefault(""), and a null withShareTicket becomes an
        // empty string.
        val data = DataWechatApp(
            title, description, bitmap, appId, path,
            webpageUrl.orDefault(""),
            // Without an explicit type: "0" in release builds, "1" otherwise
            if (miniProgramType.isNullOrEmpty()) (if (ReleaseFlags.IS_RELEASE) "0" else "1") else miniProgramType,
            withShareTicket ?: ""
        )
        // The callback is typed to DataWechatApp so it can reach app-specific fields; it runs here
        // and addPlatform gets no callback, so it fires only once.
        l?.invoke(data)
        return addPlatform(data)
    }

    @JvmOverloads
    fun addPlatformWeChatFriend(
        type: Int,
        url: String? = null,
        title: String? = null,
        description: String? = null,
        bitmap: Bitmap? = null,
        imageData: ByteArray? = null,
        thumbData: ByteArray? = null,
        l: ((DataShare) -> Unit)? = null,
    ): Share {
        return addPlatform(DataWechatFriend(type, url, title, description, bitmap, imageData, thumbData), l)
    }

    @JvmOverloads
    fun addPlatformWeChatFriendCircle(
        type: Int,
        url: String? = null,
        title: String? = null,
        description: String? = null,
        bitmap: Bitmap? = null,
        imageData: ByteArray? = null,
        thumbData: ByteArray? = null,
        l: ((DataShare) -> Unit)? = null,
    ): Share {
        return addPlatform(DataWechatCircle(type, url, title, description, bitmap, imageData, thumbData), l)
    }

    // 3001 is the image share type
    @JvmOverloads
    fun addPlatformWeChatFriendCircle(bitmap: Bitmap?, l: ((DataShare) -> Unit)? = null): Share {
        // Delegates with only the bitmap set; url, title, description and both byte arrays stay
        // null.
        return addPlatformWeChatFriendCircle(3001, bitmap = bitmap, l = l)
    }

    @JvmOverloads
    fun addPlatformWeChatFriendCircle(imageData: ByteArray?, l: ((DataShare) -> Unit)? = null): Share {
        return addPlatformWeChatFriendCircle(3001, imageData = imageData, l = l)
    }

    @JvmOverloads
    fun addPlatformWeChatFriend(bitmap: Bitmap?, l: ((DataShare) -> Unit)? = null): Share {
        return addPlatformWeChatFriend(3001, bitmap = bitmap, l = l)
    }

    @JvmOverloads
    fun addPlatformWeChatFriend(imageData: ByteArray?, l: ((DataShare) -> Unit)? = null): Share {
        return addPlatformWeChatFriend(3001, imageData = imageData, l = l)
    }

    companion object {
        /**
         * Unknown keys are ignored, and repeated keys add repeated entries. imagetoalbum adds
         * nothing when bitmap is null, while the other three keys add entries even with a null
         * bitmap. Example: (bmp, "weixin", "x", "mail") yields two entries.
         */
        @JvmStatic
        fun fromPlatformKeys(bitmap: Bitmap?, vararg platformKeys: String): Share {
            val share = Share()
            platformKeys.forEach {
                when (it) {
                    "weixin" -> share.addPlatformWeChatFriend(bitmap)
                    "weixinFriendCircle" -> share.addPlatformWeChatFriendCircle(bitmap)
                    "mail" -> share.addPlatformMail(null, null, bitmap)
                    "imagetoalbum" -> share.addPlatformSaveToAlbum(bitmap)
                }
            }
            return share
        }

        /**
         * 单独分享图片
         * @param bitmap 图片
         * @param invokerKeys 指定分享平台
         */
        @JvmStatic
        fun justImage(bitmap: Bitmap?, vararg invokerKeys: String): Share {
            // Spreads the keys back into a vararg, so it behaves exactly like fromPlatformKeys.
            return fromPlatformKeys(bitmap, *invokerKeys)
        }

        /**
         * 单独分享 微信 图片
         * @param description 描述
         * @param imageData 图片字节
         * @param bitmap 图片
         * @param thumbData 缩略图
         */
        @JvmStatic
        fun justWechatImage(description: String?, imageData: ByteArray?, bitmap: Bitmap?, thumbData: ByteArray?): Share {
            return createWeChatImage(description, imageData, bitmap, thumbData)
        }

        /**
         * Adds one friend entry and then one circle entry, both with the same image payload.
         */
        @JvmStatic
        fun createWeChatImage(description: String?, imageData: ByteArray?, bitmap: Bitmap?, thumbData: ByteArray?): Share {
            val share = Share()
            share.addPlatformWeChatFriend(3001, description = description, bitmap = bitmap, imageData = imageData, thumbData = thumbData)
            share.addPlatformWeChatFriendCircle(3001, description = description, bitmap = bitmap, imageData = imageData, thumbData = thumbData)
            return share
        }

        /**
         * 单独分享 微信 网站
         * @param description 描述
         * @param webUrl 分享链接
         * @param title 分享标题
         * @param thumbData 缩略图
         */
        @JvmStatic
        fun justWechatWeb(description: String?, webUrl: String?, title: String?, thumbData: ByteArray?): Share {
            return createWeChatWeb(description, webUrl, title, thumbData)
        }

        /**
         * Builds the same friend and circle pair for a web link with type 3000, with no bitmap or
         * image bytes.
         */
        @JvmStatic
        fun createWeChatWeb(description: String?, webUrl: String?, title: String?, thumbData: ByteArray?): Share {
            val share = Share()
            share.addPlatformWeChatFriend(3000, title = title, description = description, url = webUrl, thumbData = thumbData)
            share.addPlatformWeChatFriendCircle(3000, title = title, description = description, url = webUrl, thumbData = thumbData)
            return share
        }
    }
}
