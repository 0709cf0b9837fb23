/*
 * Transcodes the video track of a MediaExtractor on its own HandlerThread: frames are decoded to
 * textures, optionally thinned, drawn into a surface-fed VideoEncoder, and the encoded output goes
 * to a TranscodeListener. startWorker must come first; it creates the thread and posts
 * configureTrack, which selects the track, sizes the output and sets up EGL, the encoder and the
 * decoder, saving any failure in initError. start then posts the first pump, which keeps reposting
 * itself on the same handler until end of stream has been drained. AvSync shares video and audio
 * timestamps, so video can pause while it runs too far ahead of audio.
 */
package app.remux

import elnetia.media.TranscodeConfig
import app.remux.TranscodeListener
import android.media.MediaExtractor
import android.media.MediaFormat
import android.opengl.GLES20
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import kotlin.math.roundToLong

internal class VideoTranscoder(
    private val extractor: MediaExtractor,
    private val config: TranscodeConfig,
    private val avSyncer: AvSync
) {
    private var handler: MuxerHandler? = null
    private lateinit var listener: TranscodeListener
    private val encoder = VideoEncoder()
    private val decoder = FrameDecoder()

    private var videoTrackIndex = -1
    private var eglCore: EglCore? = null
    private var isVideoEnd = false
    /**
     * Elapsed-realtime milliseconds of the last encoded frame, seeded in start; pump fails once
     * more than 10 s pass without output.
     */
    private var lastEncoderOutputTime = 0L
    /**
     * True only when the source reports more than 30 fps; a missing frame rate reads as 0 and
     * turns thinning off.
     */
    private var isHighFrameRate = false
    /**
     * Presentation time the next kept frame should reach when thinning; null until the first
     * high-rate frame is seen.
     */
    private var nextOutputPtsMs: Long? = null
    /**
     * Failure message from configureTrack; start reports it to the listener instead of running the
     * pipeline.
     */
    private var initError: String? = null
    
    fun startWorker() {
        val thread = HandlerThread("VideoTranscodeThread")
        thread.start()
        // configureTrack makes the EGL context current on the thread that runs it, and a context
        // is current per thread, so pump's GL work must run on this same handler thread.
        handler = MuxerHandler(thread.looper)
        handler?.postTask {
            try {
                initError = null
                configureTrack()
            } catch (throwable: Throwable) {
                val message = throwable.message ?: "Unknown init error"
                initError = message
                Log.e("ElneTia", "Failed to initialize video transcoder: $message")
                // Resources are freed right away on failure, and start later reports initError
                // instead of pumping.
                releaseResources()
            }
        }
    }

    fun start(listener: TranscodeListener) {
        // Nothing is posted if startWorker has not yet created the handler.
        handler?.run {
            postTask {
                // The listener is set inside the task, before pump or the error path can call it.
                this@VideoTranscoder.listener = listener
                initError?.let { listener.onError(it); return@postTask }
                try {
                    // Start the transcoding pipeline
                    lastEncoderOutputTime = SystemClock.elapsedRealtime()
                    pump()
                } catch (throwable: Throwable) {
                    val message = throwable.message ?: "Unknown start error"
                    Log.e("ElneTia", "Video transcoding failed: $message")
                    listener.onError(message)
                }
            }
        }
    }

    private fun configureTrack() {
        videoTrackIndex = TrackUtils.findTrackIndex(extractor, "video/")
        if (videoTrackIndex < 0) {
            error("No video track found in extractor")
        }

        extractor.selectTrack(videoTrackIndex)
        val videoFormat = extractor.getTrackFormat(videoTrackIndex)

        // Calculate output dimensions
        val origWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH)
        val origHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT)
        val rotation = TrackUtils.getIntOrDefault(videoFormat, MediaFormat.KEY_ROTATION, 0)
        // A rotation of 90 or 270 swaps the sides, so a 1920x1080 track rotated by 90 is treated
        // as 1080x1920.
        val dimensions = if (rotation == 90 || rotation == 270) {
            origHeight to origWidth
        } else origWidth to origHeight
        val target = config.maxSize
        val minDimension = minOf(dimensions.first, dimensions.second)
        // Scale the smaller side down to the target and round both sides to even values
        val (w, h) = if (minDimension > target) {
            val scale = target / minDimension.toFloat()
            val scaledWidth = (dimensions.first * scale).toInt() and 0x7ffffffe
            val scaledHeight = (dimensions.second * scale).toInt() and 0x7ffffffe
            scaledWidth to scaledHeight
        } else (dimensions.first and 0x7ffffffe) to (dimensions.second and 0x7ffffffe)

        val videoParams = EncoderParams(
            width = w,
            height = h,
            bitRate = config.bitRate
        )
        val frameRate = TrackUtils.getIntOrDefault(videoFormat, MediaFormat.KEY_FRAME_RATE, 0)
        isHighFrameRate = frameRate > 30

        // Create EGL core for OpenGL ES context
        eglCore = EglCore()

        // Setup encoder with its input surface
        encoder.start(videoParams, eglCore!!)

        // Configure decoder
        decoder.initDecoder(
            extractor = extractor,
            videoTrackIndex
        )

    }

    /**
     * Each run feeds the decoder, takes at most one decoded frame, draws it, drains up to ten
     * encoded samples, then posts itself again; any exception goes to listener.onError and ends
     * the loop, because no next pump is posted.
     */
    private fun pump() {

        try {
            var didWork = false

            // Once end of stream is drained, no further pump is posted, which ends the loop.
            if (isVideoEnd) {
                Log.i("ElneTia", "Video transcoding completed")
                return
            }

            if (lastEncoderOutputTime != 0L) {
                val timeSinceLastOutput = SystemClock.elapsedRealtime() - lastEncoderOutputTime
                if (timeSinceLastOutput > 10000L) {
                    error("Video encoder stuck: no output for ${timeSinceLastOutput}ms")
                }
            }

            //region "A/V sync"
            // if video is ahead of audio, wait - basically polling here
            val videoPtsMs = avSyncer.videoTimestampMs.get()
            val audioPtsMs = avSyncer.audioTimestampMs.get()
            // For example, video at 1500 ms and audio at 800 ms are 700 apart, giving (700 - 500)
            // / 100 = 2 ms of wait; a 6000 ms lead gives 55, capped at 50. Either side at
            // Long.MIN_VALUE turns waiting off.
            val delayMs = if (videoPtsMs != Long.MIN_VALUE &&
                audioPtsMs != Long.MIN_VALUE &&
                videoPtsMs - audioPtsMs > 500
            ) {
                ((videoPtsMs - audioPtsMs - 500) / 100).coerceIn(1L, 50L)
            } else 0L
            if (delayMs > 0) {
                try {
                    // The sleep blocks the handler thread itself, so no other task on it runs
                    // during the wait; an interruption only ends the wait early.
                    Thread.sleep(delayMs)
                } catch (_: Throwable) {
                }
            }
            //endregion

            // Feed decoder input
            val inputReady = decoder.feedInput()
            // Fed input counts as work, so the next pump is posted without delay.
            if (inputReady) {
                didWork = true
            }

            // Get next frame from decoder
            val nextFrame = decoder.nextFrame()
            // Frames from sources above 30 fps are thinned toward a 33 ms step. For example, with
            // the target at 33, a frame at 10 (diff -23) is dropped, and a frame at 60 (diff +27)
            // moves the target to 60 and then schedules 93.
            val frameToDraw = if (nextFrame != null && nextFrame.textureId != 0 && isHighFrameRate) {
                val thisPtsMs = nextFrame.presentationTimeMs
                val targetPtsMs = nextOutputPtsMs
                if (targetPtsMs == null) {
                    nextOutputPtsMs = thisPtsMs
                    nextFrame
                } else {
                    // A kept frame advances the schedule by 33 ms, since 1000/30 rounds to 33; a
                    // frame within 20 ms either side of the target keeps the schedule it had.
                    val diff = (thisPtsMs - targetPtsMs).toDouble()
                    // Drop if decoded frame is more than 20ms behind schedule
                    if (diff < -20.0) {
                        // Drop frame by not drawing: a texture id of 0 skips rendering,
                        // only the end-of-stream flag is still handled
                        nextFrame.copy(textureId = 0)
                    } else {
                        if (diff > 20.0) {
                            // Too early; realign schedule to current pts
                            nextOutputPtsMs = thisPtsMs
                        }
                        // Schedule next output frame (~30fps)
                        nextOutputPtsMs = nextOutputPtsMs!! + (1000.0 / 30.0).roundToLong()
                        nextFrame
                    }
                }
            } else nextFrame

            if (frameToDraw != null) {
                // Draw frame to encoder's input surface
                encoder.drawFrame(frameToDraw)
            }

            val hasOutput = drainEncoder()
            if (hasOutput) {
                didWork = true
            }

            // Continue processing
            if (didWork || frameToDraw != null) {
                handler?.postTask {
                    pump()
                }
            } else {
                handler?.let { handler ->
                    try {
                        handler.postDelayed({
                            pump()
                        }, 1L)
                    } catch (throwable: Throwable) {
                        Log.e("CustomHandler", "postDelayedTask failed.", throwable)
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Handle any errors
            val message = throwable.message ?: "Unknown error"
            Log.e("ElneTia", "Video transcoding failed: $message")
            listener.onError(message)
        }
    }

    private fun drainEncoder(): Boolean {
        var didWork = false
        var sampleCount = 0
        // Caps one cycle at ten samples, so feeding and drawing resume even while output keeps
        // coming.
        val maxSamplesPerPump = 10  // Process multiple outputs per pump cycle

        // Try to drain multiple encoded samples
        while (sampleCount < maxSamplesPerPump) {
            val encoded = encoder.drainOutput() ?: break

            didWork = true
            sampleCount++

            when (encoded) {
                is FormatChangedSample -> {
                    Log.i("ElneTia", "Received video encoder output format: ${encoded.format}")
                    // Format changes count as work and toward the ten-sample cap.
                    listener.onOutputFormat(encoded.format)
                }

                is FrameEncodedSample -> {
                    lastEncoderOutputTime = SystemClock.elapsedRealtime()
                    val frame = encoded.frame
                    if (frame.isEndOfStream) {
                        isVideoEnd = true
                    }

                    // Update sync timestamps for audio coordination
                    if (!frame.isEndOfStream) {
                        avSyncer.videoTimestampMs.set(frame.timestampMs)
                    }

                    // The end-of-stream frame is passed on as well, so the listener receives it as
                    // the last frame.
                    listener.onFrame(frame)

                    if (isVideoEnd) {
                        break
                    }
                }
            }
        }

        return didWork
    }

    /**
     * With a worker, cleanup is handed to postAndWait on the worker thread, where the EGL context
     * and GL program were created, and the looper is quit in that same task; without one, cleanup
     * runs on the calling thread.
     */
    fun release() {
        Log.i("ElneTia", "Releasing video transcoder")
        handler?.let { handler ->
            handler.postAndWait {
                releaseResources()
                handler.quit()
            }
            this.handler = null
        } ?: releaseResources()
        Log.i("ElneTia", "Video transcoder released")
    }

    /**
     * Each codec call is wrapped so a failed stop still lets release run, and the program id is
     * set to 0 so a second call skips glDeleteProgram; cleanup goes decoder, codec, GL program,
     * EGL, then extractor.
     */
    private fun releaseResources() {
        decoder.release()
        encoder.encoder?.let { encoder ->
            try {
                encoder.stop()
            } catch (_: Throwable) {
            }
            try {
                encoder.release()
            } catch (_: Throwable) {
            }
        }
        encoder.textureRenderer?.run {
            if (program != 0) {
                GLES20.glDeleteProgram(program)
                program = 0
            }
        }
        eglCore?.release()
        try {
            extractor.release()
        } catch (_: Throwable) {
        }
    }
}
