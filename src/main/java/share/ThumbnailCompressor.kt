/*
 * Produces JPEG thumbnail bytes under a byte limit and prepares images for sharing.
 * compressToLimit encodes at quality 100 and then either returns the bytes, lowers quality step by
 * step in compressLoop, or rescales through BitmapUtils.scaleBitmap and starts over. compressLoop
 * takes the same rescale route when even quality 1 is too large. The loaders fetch a bitmap
 * synchronously off the main thread for scaling or compression, and saveImageAndGetUri writes
 * bytes, or a fallback bitmap, to a file and grants read access to its Uri.
 */
package share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import androidx.annotation.WorkerThread
import app.image.BitmapUtils
import app.image.ImageLoader
import app.manager.AppContextHolder
import com.app.utility.MediaUtils
import app.extensions.formatDate
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date

/**
 * Android 专用缩略图压缩器
 */
object ThumbnailCompressor {
    /**
     * 压缩 Bitmap
     */
    @JvmStatic
    @JvmOverloads
    fun compressToLimit(bitmap: Bitmap?, sizeLimitOfThumb: Long): ByteArray? {
        // A null bitmap yields null.
        if (bitmap == null) return null

        val bmpStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bmpStream)

        val size = bmpStream.toByteArray().size.toLong()
        // A limit of -1 means no limit, and the full-quality bytes are returned. Otherwise the
        // size divided by 100 is compared with the limit: with a 409,600-byte limit, a
        // 2,000,000-byte encoding gives 20,000, which passes to compressLoop; anything over 100
        // times the limit is rescaled first.
        if (sizeLimitOfThumb == -1L || size / 100 <= sizeLimitOfThumb) {
            return if (sizeLimitOfThumb == -1L) {
                bmpStream.toByteArray()
            } else {
                compressLoop(bitmap, bmpStream, sizeLimitOfThumb)
            }
        }

        // An oversized encoding is rescaled with the 100, 100 arguments and the result goes
        // through the same checks again.
        return compressToLimit(
            BitmapUtils.scaleBitmap(
                bitmap,
                100,
                100
            ), sizeLimitOfThumb
        )
    }

    private fun compressLoop(
        bitmap: Bitmap,
        bmpStream: ByteArrayOutputStream,
        sizeLimitOfThumb: Long
    ): ByteArray? {
        var quality = 100
        // Each pass encodes at the current quality and then lowers it, so the qualities tried are
        // 100, 90 and so on down to 10, then 8, 6, 4, 3, 2 and 1. The loop stops once the output
        // fits, or after quality 1 has been used.
        while (bmpStream.toByteArray().size > sizeLimitOfThumb && quality >= 1) {
            bmpStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bmpStream)
            quality -= when {
                quality <= 5 -> 1
                quality <= 10 -> 2
                else -> 10
            }
        }

        // Still too large after the lowest quality, the bitmap is rescaled and goes back through
        // compressToLimit, which encodes again starting at quality 100.
        return if (bmpStream.toByteArray().size <= sizeLimitOfThumb) {
            bmpStream.toByteArray()
        } else {
            compressToLimit(
                BitmapUtils.scaleBitmap(
                    bitmap,
                    100,
                    100
                ), sizeLimitOfThumb
            )
        }
    }

    /**
     * 压缩 ByteArray
     */
    @JvmStatic
    @JvmOverloads
    fun compressBytesToLimit(source: ByteArray?, sizeLimitOfThumb: Long): ByteArray? {
        if (source == null || source.isEmpty()) return null
        // BitmapFactory returns null for data it cannot decode, and compressToLimit turns that
        // into a null result.
        val bitmap = BitmapFactory.decodeByteArray(source, 0, source.size)
        return compressToLimit(bitmap, sizeLimitOfThumb)
    }

    /**
     * Android 专用：从 URL 同步下载 Bitmap（不压缩）
     */
    @JvmStatic
    @WorkerThread
    fun loadBitmapFromUrl(imageUrl: String?): Bitmap? {
        // On the main thread nothing is loaded and null comes back, so callers must be on a worker
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null
        }
        if (!imageUrl.isNullOrEmpty()) {
            try {
                return ImageLoader.getInstance().loadBitmapBlocking(imageUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 从 URL 下载 Bitmap 并缩放
     */
    @JvmStatic
    @WorkerThread
    fun loadScaledBitmap(imageUrl: String?, sample: Boolean): Bitmap? {
        var bitmap = loadBitmapFromUrl(imageUrl)
        if (bitmap != null && sample) {
            // The result holds the target width at index 0 and height at index 1.
            val scaleSize = BitmapUtils.calculateScaledSize(
                bitmap,
                100,
                100
            )
            val scaledBitmap =
                Bitmap.createScaledBitmap(bitmap, scaleSize[0], scaleSize[1], true)
            // The unscaled original is recycled, so only the returned bitmap may be used
            // afterwards. A picture already at the scaled size comes back as itself and is kept.
            if (scaledBitmap !== bitmap) bitmap.recycle()
            bitmap = scaledBitmap
        }
        return bitmap
    }

    /**
     * Compresses to at most 400 * 1024 = 409,600 bytes; a missing or already recycled bitmap gives
     * null.
     */
    @JvmStatic
    @WorkerThread
    fun loadCompressedBytes(imageUrl: String?): ByteArray? {
        val bitmap = loadBitmapFromUrl(imageUrl)
        if (bitmap != null && !bitmap.isRecycled) {
            return compressToLimit(bitmap, 400 * 1024L)
        }
        return null
    }

    /**
     * 准备微信分享
     * 保存图片并返回可供微信访问的 Uri
     * @return 可用的 URI 字符串，如果获取失败则返回 null
     */
    @JvmStatic
    fun saveImageAndGetUri(imageBuffer: ByteArray?,thumbBitmap: Bitmap?): String? {
        // 生成（唯一）文件存储路径
        val path = MediaUtils.getOutputPath(AppContextHolder.getAppContext(), "IMG_" + formatDate(Date(), "yyyyMMdd_HHmmssSSS"))
        // 文件对应Uri
        val uri = MediaUtils.getPathUri(AppContextHolder.getAppContext(), path)

        // The Uri is derived from the freshly generated timestamped path, and is used only if the
        // buffer is written there.
        if (imageBuffer != null) {
            // runCatching swallows write errors, so a failed write falls through to saving
            // thumbBitmap instead.
            if (runCatching { File(path).writeBytes(imageBuffer) }.isSuccess) {
                // 授予微信读取Uri权限
                AppContextHolder.getAppContext().grantUriPermission(
                    "com.tencent.mm",
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                // Read permission on this Uri is granted to the hard-coded package before it is
                // returned.
                return uri.toString()
            }
        }

        // 保存到临时目录
        val cachedFile = BitmapUtils.saveBitmapNamed(thumbBitmap, File(MediaUtils.getTempDir(false)), null)
        // With no buffer, or a failed write, the thumbnail is saved to the temp directory; if that
        // also yields no file, null is returned.
        if (cachedFile != null) {
            // The fallback file gets its own Uri from getFileUri, separate from the one computed
            // for the unused path.
            val fileUri = MediaUtils.getFileUri(AppContextHolder.getAppContext(), cachedFile)

            // 授予微信读取Uri权限
            AppContextHolder.getAppContext().grantUriPermission(
                "com.tencent.mm",
                fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            return fileUri.toString()
        }
        return null
    }
}
