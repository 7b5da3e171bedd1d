/*
 * Downloads a URL synchronously with OkHttp into a named file under a directory, creating the
 * directory and deleting any existing file first. The blocking execute call is why it is marked
 * for worker threads. Every failure surfaces as NullPointerException with a message, whether it is
 * a missing URL, a directory or delete failure, or a network or IO error, so callers catch that
 * type.
 */
package com.app.utility

import androidx.annotation.WorkerThread
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import app.config.ProxyConfig
import okhttp3.OkHttpClient
import okhttp3.Request

object FileDownloader {

    /**
     * 用于网络下载文件
     *
     * @param url      下载地址
     * @param dir      保存的文件所属目录地址
     * @param fileName 需要保存的文件名，要带文件类型 <br></br>
     * &nbsp;例如：apk是 xxx.apk<br></br>
     * &nbsp;例如：图片是 xxx.png
     * @return 下载成功后的File对象
     * @throws NullPointerException 任何异常都属于失败
     */
    @WorkerThread
    @JvmStatic
    fun downloadFile(url: String?, dir: File, fileName: String): File {
        if (url.isNullOrEmpty()) throw NullPointerException("下载地址为空")
        if (!dir.exists()) {
            if (!dir.mkdirs()) throw NullPointerException("创建目录失败")
        }
        val outputFile = File(dir, fileName)
        if (outputFile.exists()) {
            // The old file is removed before the request, so after a failed download the previous
            // copy is already gone.
            if (!outputFile.delete()) throw NullPointerException("删除旧文件失败")
        }
        return try {
            // A new client is built on each call, with 30-second connect, read and write timeouts
            // and the proxy from ProxyConfig.
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .proxy(ProxyConfig.proxy())
                .build()
            val request: Request = Request.Builder()
                .url(url)
                .build()
            val response = client.newCall(request).execute()
            // Non-2xx responses become IOException, which the catch below rewraps.
            if (!response.isSuccessful) {
                throw IOException("下载失败：Unexpected code $response")
            }
            val body = response.body()
            if (body == null) {
                throw IOException("下载失败：Response body is null")
            }
            val inputStream: InputStream = body.byteStream()
            val fos = FileOutputStream(outputFile)
            val buffer = ByteArray(2 * 1024)
            var length: Int
            // The file and the response (with its stream) are closed however the copy ends; if
            // copying throws, a partial file may remain.
            fos.use {
                response.use {
                    // Reads at most 2048 bytes at a time until read returns -1. For example, a
                    // 5000-byte body read in full chunks is written as 2048, 2048 and 904 bytes.
                    while (inputStream.read(buffer).also { length = it } != -1) {
                        fos.write(buffer, 0, length)
                    }
                    fos.flush()
                }
            }
            outputFile
        } catch (e: Exception) {
            // Rewraps any exception from the try as NullPointerException, keeping only the message
            // text and not the original exception as cause.
            throw NullPointerException("下载失败: ${e.message}")
        }
    }
}
