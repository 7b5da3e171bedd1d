/*
 * Records mono AAC audio from the microphone into a file under the app's external files directory,
 * then reads that file's duration and size or encodes it as Base64. A lazily created singleton
 * keeps one MediaRecorder and the file being written, and both are shared by every task. The
 * companion's start and stop calls return cold Observables that run on the IO scheduler and emit
 * one Boolean before completing. The expected order is start, stop, then reading or encoding the
 * current file, because the next start deletes it.
 */
package app.audio

import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Environment
import android.util.Base64
import app.manager.AppContextHolder
import com.app.utility.StringNumbers
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import files.FileUtils

class AudioRecorder private constructor() {

    /**
     * Kept between start and stop; set to null after every stop and after a recorder error, so the
     * next start creates a new one.
     */
    private var recorder: MediaRecorder? = null
    /**
     * The recording file; it survives a successful stop so getCurrentFile can return it, and is
     * cleared whenever recording fails.
     */
    private var currentFile: File? = null

    /**
     * Reads the whole file and returns its Base64 text, or an empty string if reading fails; the
     * file is deleted in either case, so each file can be encoded only once.
     */
    private fun encodeToBase64(file: File): String {

        var result = ""

        try {
            val bytes = file.readBytes()
            bytes?.let {
                result = Base64.encodeToString(
                    it,
                    Base64.DEFAULT
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        FileUtils.deleteFile(file)
        return result
    }

    private fun createRecorder(): MediaRecorder {
        var recorder = this.recorder
        // A live recorder is stopped and reset, and its unfinished file is discarded, before
        // reuse. stop() throws when nothing was recorded yet; reset() still clears the recorder.
        if (recorder != null) {
            runCatching { recorder.stop() }
            recorder.reset()
            FileUtils.deleteFile(currentFile)
            currentFile = null
        } else {
            recorder = MediaRecorder()
            this.recorder = recorder
        }
        // reset() clears the settings, so a reused recorder is set up again like a new one.
        return recorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioChannels(1)
                setAudioSamplingRate(8000)
                // At 8000 bits per second, 60 seconds of audio is about 60000 bytes of encoded
                // data.
                setAudioEncodingBitRate(8000)
            }
    }

    private fun createOutputPath(): String {
        val context = AppContextHolder.getContext()
        val baseDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath + "/audio/"
        File(baseDir).run {
            if (!exists()) {
                mkdir()
            }
        }
        // Names each file by the current time in milliseconds, so starts in different milliseconds
        // get distinct files.
        return "$baseDir${System.currentTimeMillis()}.mp3"
    }

    private fun extractMetadata(file: File, includePath: Boolean): Map<String, String> {
        val result = HashMap<String, String>()
        if (includePath) {
            result["path"] = "file://" + file.absolutePath
        }
        try {
            val mmr = MediaMetadataRetriever().apply {
                setDataSource(file.absolutePath)
            }
            var dur = StringNumbers.getLongOrDefault(
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION),
                0L
            ) / 1000
            var size = FileUtils.length(file)
            result["duration"] = dur.toString()
            // Integer division to KB, e.g. 2048 bytes gives 2 and 1000 bytes gives 0; a length of
            // zero or less is written unchanged.
            result["size"] = (if (size > 0) (size / 1024) else size).toString()
            mmr.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Returns null unless the current file exists; otherwise returns a new File for the same
     * absolute path.
     */
    private fun copyOfCurrentFile(): File? {

        return if (FileUtils.exists(currentFile)) {
            currentFile?.let {
                File(it.absolutePath)
            }
        } else {
            null
        }
    }

    /**
     * Cold: every subscription runs the start task again on an IO thread.
     */
    private fun startRecordingInternal() =
        Observable
            .create<Boolean> { startRecordingTask(it) }
            .subscribeOn(Schedulers.io())

    private fun startRecordingTask(emitter: ObservableEmitter<Boolean>) {
        try {
            val recorder = createRecorder()
            // A later recorder error drops the file and the recorder, so the stop answers failure;
            // a setup failure emits false.
            recorder.setOnErrorListener { mr: MediaRecorder, _: Int, _: Int ->
                FileUtils.deleteFile(currentFile)
                currentFile = null
                // the failed recorder is let go, so the microphone is free and the next start builds a new one
                mr.release()
                this.recorder = null
                // the start has already completed by then, so the error goes only where it still can
                emitter.tryOnError(
                    Exception("录音失败")
                )
            }
            val outputPath = createOutputPath()
            // A file left from the last successful stop is deleted here, so it must be read or
            // encoded before the next start.
            FileUtils.deleteFile(currentFile)
            currentFile = File(outputPath)
            recorder.setOutputFile(outputPath)
            recorder.prepare()
            recorder.start()
            // True is emitted only after both prepare() and start() have returned.
            emitter.onNext(true)
            emitter.onComplete()
        } catch (e: Throwable) {
            e.printStackTrace()
            FileUtils.deleteFile(currentFile)
            currentFile = null
            emitter.onNext(false)
            emitter.onComplete()
        }
    }


    private fun stopRecordingInternal() =
        Observable
            .create<Boolean> { stopRecordingTask(it) }
            .subscribeOn(Schedulers.io())

    private fun stopRecordingTask(emitter: ObservableEmitter<Boolean>) {
        // Stays true when no recorder exists, so a stop without a start still reports success.
        var result = true
        try {
            this.recorder?.apply {
                stop()
                reset()
                release()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            FileUtils.deleteFile(currentFile)
            currentFile = null
            result = false
            // A stop that throws (e.g. right after the start) skipped the release above.
            this.recorder?.release()
        }
        // Cleared on both paths, so every start after a stop builds a new MediaRecorder.
        this.recorder = null
        emitter.onNext(result)
        emitter.onComplete()
    }


    companion object {

        /**
         * SYNCHRONIZED makes concurrent first calls share one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioRecorder()
        }

        private val instance: AudioRecorder
            get() = lazyInstance.value

        @JvmStatic
        fun startRecording(): Observable<Boolean> {
            return instance.startRecordingInternal()
        }

        @JvmStatic
        fun stopRecording(): Observable<Boolean> {
            return instance.stopRecordingInternal()
        }

        @JvmStatic
        fun getFileMetadata(audioFile: File, includePath: Boolean): Map<String, String> {
            return instance.extractMetadata(audioFile, includePath)
        }

        @JvmStatic
        fun encodeAudioFile(audioFile: File): String {
            return instance.encodeToBase64(audioFile)
        }

        @JvmStatic
        fun getCurrentFile(): File? {
            return instance.copyOfCurrentFile()
        }

    }

}
