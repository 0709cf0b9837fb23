package elnetia.media

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.remux.AvSync
import app.remux.Remuxer
import app.remux.TrackUtils
import app.remux.TranscodeListener
import app.remux.VideoTranscoder
import java.io.File
import kotlin.coroutines.resume

/**
 * Compresses one video into an MP4 file: [VideoTranscoder] re-encodes the video track to AVC,
 * [AudioTranscoder] re-encodes the audio track to AAC, and [Remuxer] muxes both. Their events are
 * ordered on [customHandler]; the run ends in [stopTranscoding], which resumes the task's
 * continuation once with a [CompressResult].
 */
internal class Transcoder(private val context: Context) {
    private val thread = HandlerThread("TranscoderThread").also { it.start() }

    /** Carries track adds, samples, progress and stop requests of one run, in posting order. */
    val customHandler = Handler(thread.looper)

    lateinit var remuxer: Remuxer

    private var outputFile: File? = null
    private var task: PendingMediaTask? = null
    private var videoTranscoder: VideoTranscoder? = null
    private var audioTranscoder: AudioTranscoder? = null
    private var durationMs = 0L
    private var lastProgressPercent = -1
    private var stopped = false

    /**
     * Starts compressing [uri] into [outputFile] at the size and bit rate of [target]. Returns at
     * once; the task's continuation is resumed when the run ends, failure included.
     */
    fun transcode(uri: Uri, outputFile: File, target: TranscodeConfig, task: PendingMediaTask) {
        this.outputFile = outputFile
        this.task = task
        remuxer = Remuxer(outputFile.absolutePath)
        customHandler.post {
            try {
                start(uri, target)
            } catch (throwable: Throwable) {
                Log.e(TAG, "Failed to start transcoding: ${throwable.message}", throwable)
                stopTranscoding(true, throwable.message ?: "Unknown start error")
            }
        }
    }

    private fun start(uri: Uri, target: TranscodeConfig) {
        Log.i(TAG, "Start transcoding: uri=$uri, target=$target")
        val avSync = AvSync()
        // Each transcoder reads its own extractor on its own thread and releases it.
        val videoExtractor = MediaExtractor()
        val video = VideoTranscoder(videoExtractor, target, avSync)
        videoTranscoder = video
        val audio = AudioTranscoder(MediaExtractor(), avSync, AudioTrackCallbacks(this))
        audioTranscoder = audio

        videoExtractor.setDataSource(context, uri, null)
        val videoTrack = TrackUtils.findTrackIndex(videoExtractor, "video/")
        if (videoTrack >= 0) {
            val format = videoExtractor.getTrackFormat(videoTrack)
            // KEY_DURATION is in microseconds.
            durationMs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) / 1000 else 0L
        }
        // A source without audio gives a video-only file.
        val hasAudio = audio.open(context, uri)

        remuxer.startWithListener(StopRequestDispatcher(this), enableAudio = hasAudio)
        video.startWorker()
        video.start(object : TranscodeListener {
            override fun onError(message: String) {
                customHandler.post { stopTranscoding(true, message) }
            }

            override fun onOutputFormat(format: MediaFormat) {
                customHandler.post { remuxer.postAddTrack(format, TrackType.VIDEO) }
            }

            override fun onFrame(frame: EncodedFrame) {
                customHandler.post {
                    remuxer.queueSample(frame)
                    reportProgress(frame)
                }
            }
        })
        if (hasAudio) audio.start()
    }

    /** Posts progress from 0 to 1 to the task's listener on the main thread, once per percent. */
    private fun reportProgress(frame: EncodedFrame) {
        val task = task ?: return
        if (frame.isEndOfStream || durationMs <= 0) return
        val percent = (frame.timestampMs * 100 / durationMs).toInt().coerceIn(0, 100)
        if (percent == lastProgressPercent) return
        lastProgressPercent = percent
        MediaProcessor.mainHandler.post(ProgressRunnable(task.processListener, task.mediaModel, percent / 100f))
    }

    /**
     * Ends the run on [customHandler]'s thread: releases both transcoders and the muxer, deletes
     * the output file when [clearOutputFile] is set, and resumes the continuation with success
     * when it is not. Later calls do nothing.
     */
    fun stopTranscoding(clearOutputFile: Boolean, errorMessage: String?) {
        if (stopped) return
        stopped = true
        Log.i(TAG, "Stop transcoding: clearOutputFile=$clearOutputFile, error=$errorMessage")
        videoTranscoder?.release()
        audioTranscoder?.release()
        // The muxer is released before this returns, so a cleared file stays deleted.
        remuxer.shutdown()
        val file = outputFile
        if (clearOutputFile) file?.delete()
        thread.quitSafely()
        val task = task
        if (task == null || file == null) return
        val message = errorMessage ?: if (clearOutputFile) "Transcoding failed" else null
        task.continuation.resume(CompressResult(file, !clearOutputFile, message))
    }

    companion object {
        private const val TAG = "ElneTia"
    }
}
