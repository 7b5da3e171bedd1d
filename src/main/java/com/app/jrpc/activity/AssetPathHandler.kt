/*
 * Serves files from the app's dings/ asset folder to a WebView through WebViewAssetLoader,
 * matching only the last segment of the requested path. When the asset can't be opened, it returns
 * null so the loader can handle the request some other way.
 */
package com.app.jrpc.activity

import android.content.Context
import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import java.io.IOException
import java.io.InputStream

class AssetPathHandler(private val appContext: Context) : WebViewAssetLoader.PathHandler {
    /**
     * A request for "img/a/logo.png" opens "dings/logo.png", so files with the same name in
     * different folders resolve to one asset.
     */
    override fun handle(path: String): WebResourceResponse? {
        // 取最后一个 / 之后的文件名，并拼上 dings/
        val assetPath = "dings/" + path.substringAfterLast('/')

        try {
            // 优先从本地 assets/dings/ 加载
            val `is`: InputStream = appContext.assets.open(assetPath)
            val mime = mimeTypeFor(assetPath)
            // Only text/ types get a UTF-8 charset; JavaScript and JSON map to application/ types
            // and are sent with no encoding.
            val encoding = if (mime.startsWith("text/")) "UTF-8" else null
            return WebResourceResponse(mime, encoding, `is`)
        } catch (ignore: IOException) {
            // 本地不存在，交给 WebViewAssetLoader 继续处理（实际上是走远程域名）
            return null
        }
    }

    private fun mimeTypeFor(file: String): String {
        // The extension after the last dot is lowercased, so "Logo.PNG" gives "png"; a name with
        // no dot gives an empty string and the octet-stream default.
        val ext = file.substringAfterLast('.', "").lowercase()
        return when (ext) {
            "html", "htm" -> "text/html"
            "css" -> "text/css"
            "js" -> "application/javascript"
            "json" -> "application/json"
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "gif" -> "image/gif"
            "svg" -> "image/svg+xml"
            "woff" -> "font/woff"
            "woff2" -> "font/woff2"
            "ttf" -> "font/ttf"
            else -> "application/octet-stream"
        }
    }
}
