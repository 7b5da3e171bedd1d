/*
 * Connects a WebView file-chooser request to camera capture, audio recording or the system content
 * chooser, and answers the pending ValueCallback. openFileChooser stores the callback and the
 * accept type, then chooseMedia or launchChooser starts the work. Their asynchronous results all
 * end in deliverPath or handleChooserResult, which call the callback once and then clear it. While
 * a callback is pending, new requests are dropped, so every result path must clear the field to
 * allow the next request.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.core.net.toUri
import app.extensions.orDefault
import app.image.BitmapUtils
import observer.ResultObserver
import com.app.jrpc.activity.WebActivity
import com.app.utility.ActivityNavigator
import com.app.utility.ActivityResult
import com.app.utility.MediaUtils
import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import java.io.File

class FileChooserHelper {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var acceptType: String? = "*/*"

    fun openFileChooser(
        activity: WebActivity,
        callback: ValueCallback<Array<Uri>>?,
        allowMultiple: Boolean,
        type: String?,
        isMedia: Boolean,
        intent: Intent?
    ) {
        // A second request made while one is pending returns without ever answering its own
        // callback.
        if (filePathCallback != null) {
            return
        }
        // The callback is stored before any work starts, because the result handlers read it.
        filePathCallback = callback
        acceptType = type.orDefault("*/*")
        if (isMedia) {
            chooseMedia(activity)
        } else {
            launchChooser(activity, intent, allowMultiple)
        }
    }

    private fun chooseMedia(activity: WebActivity) {
        if (acceptType == null) return
        if (acceptType == "image/*" || acceptType == "video/*") {
            MediaUtils.captureMediaWithCallback(activity, BitmapUtils.generateImageName(if (acceptType == "image/*") ".jpg" else ".3gp"), object : MediaUtils.MediaCallback {
                override fun onSuccess(selectedPath: String?) {
                    deliverPath(selectedPath)
                }

                override fun onFailure() {
                    deliverPath(null)
                }
            }, false)
        } else if (acceptType == "audio/*") {
            MediaUtils.requestRecordAudio(activity, BitmapUtils.generateImageName(".mp3")).subscribe(object : ResultObserver<String>() {
                override fun onResult(path: String) {
                    deliverPath(path)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    deliverPath(null)
                }
            })
        } else {
            deliverPath(null)
        }
    }

    private fun launchChooser(activity: WebActivity, intent: Intent?, allowMultiple: Boolean) {
        var intent = intent
        // A caller-supplied intent is used unchanged. Only when none is given is a GET_CONTENT
        // request built from allowMultiple and the stored accept type.
        if (intent == null) {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            if (allowMultiple) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            intent.setType(acceptType)
        }
        val chooserIntent = Intent.createChooser(intent, ResourceUtils.getString(R.string.choose_file))
        ActivityNavigator.startActivityWithCallback(activity, chooserIntent, 51426) { result: ActivityResult -> handleChooserResult(result) }
    }

    private fun handleChooserResult(result: ActivityResult) {
        if (!result.isResultOk()) {
            deliverPath(null)
            return
        }
        val resultIntent = result.intent ?: return deliverPath(null)
        if (filePathCallback != null) {
            val uriList = ArrayList<Uri>()
            try {
                // A single data URI takes precedence over clip data, which carries multiple
                // selections. An exception stops collection, but the URIs gathered so far are
                // still delivered. A result with neither gives an empty array rather than null.
                if (resultIntent.getDataString() != null) {
                    val dataString = resultIntent.getDataString()
                    if (dataString != null) {
                        val singleUri: Uri = dataString.toUri()
                        uriList.add(singleUri)
                    }
                } else if (resultIntent.getClipData() != null) {
                    val clipCount = resultIntent.getClipData()?.itemCount ?: 0
                    for (i in 0 until clipCount) {
                        val itemUri = resultIntent.getClipData()?.getItemAt(i)?.getUri()

                        if (itemUri != null) uriList.add(itemUri)
                    }
                }
            } catch (_: Exception) {
            }

            filePathCallback?.onReceiveValue(uriList.toTypedArray())
            filePathCallback = null
        }
    }

    private fun deliverPath(path: String?) {
        if (filePathCallback != null) {
            // A non-empty path is wrapped as a file URI. A null or empty path answers null.
            if (!path.isNullOrEmpty()) {
                filePathCallback?.onReceiveValue(arrayOf(Uri.fromFile(File(path))))
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            filePathCallback = null
        }
    }

    companion object
}
