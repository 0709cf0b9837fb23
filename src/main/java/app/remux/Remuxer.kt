/*
 * Writes encoded video and audio EncodedFrame samples to an MPEG-4 file with MediaMuxer, doing all
 * muxer work on a dedicated HandlerThread through MuxerHandler. Public calls only post tasks, in
 * this order: startWithListener creates the muxer, postAddTrack registers tracks and starts the
 * muxer once they are present, and queueSample buffers samples. A self-reposting pump writes up to
 * one sample per track per round until each track's end-of-stream sample. Completion, cancel or
 * any error releases the muxer, reports through StopRequestDispatcher and quits the thread;
 * shutdown detaches and cleans up from any thread.
 */
package app.remux

import elnetia.media.EncodedFrame
import elnetia.media.StopRequestDispatcher
import elnetia.media.TrackType
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import util.SampleQueue

/**
 * Muxes encoded video and audio samples into an MP4 file.
 *
 * Encoded samples are queued until both tracks know their output formats,
 * then a [MediaMuxer] starts writing to the requested output path.
 * Writing preserves video/audio sample order while the encoders produce data
 * at different times.
 */
internal class Remuxer (private val outputPath: String) {

    /**
     * Samples wait here until the muxer has started and pump polls them; releaseMuxer discards
     * whatever remains.
     */
    private val videoQueue = SampleQueue<EncodedFrame>()
    private val audioQueue = SampleQueue<EncodedFrame>()

    private var listener: StopRequestDispatcher? = null
    private var muxer: MediaMuxer? = null

    /**
     * Stays -1 until MediaMuxer assigns an index in addTrack.
     */
    private var videoTrackIndex = -1
    private var audioTrackIndex = -1

    /**
     * When false, starting needs only the video track and audio counts as finished.
     */
    private var audioEnabled = true
    private var started = false
    private var hasVideoTrack = false
    private var hasAudioTrack = false
    private var videoFinished = false
    private var audioFinished = false

    /**
     * Once true, queued samples are dropped and pump no longer runs.
     */
    @Volatile private var stopped = false
    private var completed = false

    private var handler: MuxerHandler? = null

    /**
     * Must be called first, because the other public methods do nothing while handler is null.
     */
    fun startWithListener(listener: StopRequestDispatcher, enableAudio: Boolean) {
        Log.i(TAG, "Starting remuxer: outputPath=$outputPath")

        val thread = HandlerThread("RemuxerThread").also { it.start() }
        val h = MuxerHandler(thread.looper)
        handler = h
        // Assigning these on the remuxer thread makes them visible to later tasks; a failure to
        // create the muxer goes to handleError.
        h.postTask {
            this.listener = listener
            this.audioEnabled = enableAudio
            runCatching {
                muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            }.onFailure { handleError(it) }
        }
    }

    fun postAddTrack(format: MediaFormat, track: TrackType) {
        handler?.postTask {
            runCatching {
                addTrack(format, track)
                // Each call re-checks the start condition, so with audio enabled the video call
                // alone does not start the muxer but the later audio call does.
                startMuxerIfReady()
            }.onFailure { handleError(it) }
        }
    }

    fun queueSample(sample: EncodedFrame) {
        handler?.postTask {
            // Samples that arrive before the muxer starts are buffered; those after a stop are
            // discarded.
            if (stopped) return@postTask
            when (sample.trackType) {
                TrackType.VIDEO -> videoQueue.add(sample)
                TrackType.AUDIO -> audioQueue.add(sample)
            }
        }
    }

    fun cancel() {
        handler?.postTask {
            // Ignored once an earlier cancel or error has stopped the remuxer, so failure is
            // reported only once.
            if (!stopped) {
                stopped = true
                releaseMuxer()
                listener?.requestStop(success = false)
                handler?.quit()
            }
        }
    }

    /**
     * Common failure path for tasks on the remuxer thread: stop, release, report failure and quit.
     */
    private fun handleError(throwable: Throwable) {
        Log.e(TAG, "Remuxer failed: ${throwable.message}", throwable)
        stopped = true
        releaseMuxer()
        listener?.requestStop(success = false)
        handler?.quit()
    }

    private fun addTrack(format: MediaFormat, track: TrackType) {
        // A missing muxer throws here, and postAddTrack routes that to handleError.
        val muxer = muxer ?: error("muxer is null when adding track")
        when (track) {
            TrackType.VIDEO -> {
                videoTrackIndex = muxer.addTrack(format)
                hasVideoTrack = true
                Log.i(TAG, "Added video track to muxer: trackIndex=$videoTrackIndex, format=$format")
            }
            TrackType.AUDIO -> {
                audioTrackIndex = muxer.addTrack(format)
                hasAudioTrack = true
                Log.i(TAG, "Added audio track to muxer: trackIndex=$audioTrackIndex, format=$format")
            }
        }
    }

    private fun startMuxerIfReady() {
        // Example: with audio enabled, video added and audio missing, this is false; after audio
        // is added it is true, and started blocks a second start.
        val shouldStart = hasVideoTrack && !started && (!audioEnabled || hasAudioTrack)
        if (!shouldStart) return

        val muxer = muxer ?: error("muxer is null when starting")
        muxer.start()
        started = true
        Log.i(TAG, "Started writing to muxer: videoTrack=$videoTrackIndex, audioTrack=$audioTrackIndex")

        // videoFinished is always false here, since starting requires a video track; with audio
        // disabled, audioQueue is never drained.
        videoFinished = !hasVideoTrack
        audioFinished = !audioEnabled || !hasAudioTrack

        // Posting lets the first pump run as its own task after the current one.
        handler?.postTask { pump() }
    }

    private fun pump() {
        // Exits pump tasks still queued after completion or a stop.
        if (!started || completed || stopped) return
        runCatching { drainAndFinish() }.onFailure { handleError(it) }
    }

    private fun drainAndFinish() {
        // Both end-of-stream samples have been consumed, so stopping the muxer in releaseMuxer
        // finalizes the file before success is reported.
        if (videoFinished && audioFinished) {
            completed = true
            Log.i(TAG, "Muxing completed")
            releaseMuxer()
            listener?.requestStop(success = true)
            handler?.quit()
            return
        }

        // Taking at most one sample per track per round interleaves the tracks as their samples
        // arrive.
        val videoWritten = if (!videoFinished) writeNextSample(videoQueue, videoTrackIndex, true) else false

        val audioWritten = if (!audioFinished) writeNextSample(audioQueue, audioTrackIndex, false) else false

        // If anything was written, pump repeats at once; otherwise it polls again after 1 ms,
        // looping until completion, a stop or an error.
        if (videoWritten || audioWritten) {
            handler?.postTask { pump() }
        } else {
            handler?.let {
                try {
                    it.postDelayed({ pump() }, 1L)
                } catch (e: Throwable) {
                    Log.e("CustomHandler", "postDelayedTask failed.", e)
                }
            }
        }
    }

    /**
     * Returns true whenever a sample was consumed, including an end-of-stream marker, whose data
     * is not written.
     */
    private fun writeNextSample(queue: SampleQueue<EncodedFrame>, trackIndex: Int, isVideo: Boolean): Boolean {
        val sample = queue.poll() ?: return false
        if (sample.isEndOfStream) {
            if (isVideo) {
                videoFinished = true
                Log.i(TAG, "Finished writing video track")
            } else {
                audioFinished = true
                Log.i(TAG, "Finished writing audio track")
            }
        } else {
            val muxer = muxer ?: error("muxer is null when writing sample")
            muxer.writeSampleData(trackIndex, sample.data, sample.bufferInfo)
        }
        return true
    }

    /**
     * Clearing handler and listener first means tasks that run later neither report to the
     * listener nor schedule more work.
     */
    fun shutdown() {
        val targetHandler = handler
        handler = null
        listener = null

        run {
            if (targetHandler == null) return@run

            val isSameThread = runCatching {
                Looper.myLooper() != null && Looper.myLooper() === targetHandler.looper
            }.onFailure { Log.e("CustomHandler", "isCurrentThread failed.", it) }.getOrDefault(false)

            // On the remuxer thread itself, the looper is quit and the muxer is released right here
            // instead of posting.
            if (isSameThread) {
                targetHandler.quit()
                // Leaving the run block falls through to the releaseMuxer call after it.
                return@run
            }

            // A live thread gets the cleanup posted, so the muxer is released on its own thread,
            // and return skips the direct release below.
            val isRemuxerThreadAlive = targetHandler.looper.thread.isAlive

            if (isRemuxerThreadAlive) {
                runCatching {
                    targetHandler.postCleanup {
                        releaseMuxer()
                        targetHandler.quit()
                    }
                }
                return
            }
        }

        // Reached when there is no handler, on the remuxer thread itself, or when that thread has
        // ended.
        releaseMuxer()
    }

    private fun releaseMuxer() {
        videoQueue.clear()
        audioQueue.clear()
        // MediaMuxer.stop throws if the muxer never started, so it is called only after start, and
        // any failure is ignored.
        if (started) runCatching { muxer?.stop() }
        runCatching { muxer?.release() }
        // Clearing the reference turns later releases into no-ops.
        muxer = null
    }

    companion object {
        private const val TAG = "ElneTia"
    }
}
