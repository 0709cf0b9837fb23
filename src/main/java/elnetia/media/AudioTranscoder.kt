package elnetia.media

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.HandlerThread
import android.util.Log
import app.remux.AvSync
import app.remux.MuxerHandler
import app.remux.TrackUtils
import java.nio.ByteBuffer

/**
 * Re-encodes the source's audio track to AAC at 64 kbit/s on its own thread: one MediaCodec
 * decodes to 16-bit PCM, a second one encodes that PCM. Formats, samples and errors go to
 * [callbacks]; the latest encoded timestamp goes to [avSync], so the video side can wait for audio.
 */
internal class AudioTranscoder(
    private val extractor: MediaExtractor,
    private val avSync: AvSync,
    private val callbacks: AudioTrackCallbacks
) {
    private var handler: MuxerHandler? = null
    private var trackIndex = -1
    private var decoder: MediaCodec? = null
    private var encoder: MediaCodec? = null
    private val bufferInfo = MediaCodec.BufferInfo()

    private var inputEnded = false
    private var decoderEnded = false
    private var finished = false

    /**
     * Decoded PCM not yet queued to the encoder. It may span several encoder input buffers, so
     * each part gets a timestamp from the bytes before it.
     */
    private var pcm: ByteBuffer? = null
    private var pcmTimeUs = 0L
    private var pcmIsLast = false
    private var bytesPerSecond = 0L

    /**
     * Opens [uri] and picks its first audio track.
     * @return false when the source has no audio track.
     */
    fun open(context: Context, uri: Uri): Boolean {
        extractor.setDataSource(context, uri, null)
        trackIndex = TrackUtils.findTrackIndex(extractor, "audio/")
        return trackIndex >= 0
    }

    fun start() {
        val thread = HandlerThread("AudioTranscodeThread").also { it.start() }
        val h = MuxerHandler(thread.looper)
        handler = h
        h.postTask {
            try {
                extractor.selectTrack(trackIndex)
                val sourceFormat = extractor.getTrackFormat(trackIndex)
                val mime = sourceFormat.getString(MediaFormat.KEY_MIME) ?: error("Source audio has no MIME type")
                val codec = MediaCodec.createDecoderByType(mime)
                decoder = codec
                codec.configure(sourceFormat, null, null, 0)
                codec.start()
                Log.i(TAG, "Start decoding audio: sourceMime=$mime")
                pump()
            } catch (throwable: Throwable) {
                fail(throwable)
            }
        }
    }

    private fun pump() {
        if (finished) return
        try {
            // Each step runs on every pass: `or` does not short-circuit.
            val didWork = feedDecoder() or drainDecoder() or feedEncoder() or drainEncoder()
            if (finished) return
            if (didWork) {
                handler?.postTask { pump() }
            } else {
                handler?.postDelayed({ pump() }, 1L)
            }
        } catch (throwable: Throwable) {
            fail(throwable)
        }
    }

    private fun feedDecoder(): Boolean {
        if (inputEnded) return false
        val codec = decoder ?: return false
        val index = codec.dequeueInputBuffer(TIMEOUT_US)
        if (index < 0) return false
        val buffer = codec.getInputBuffer(index) ?: return false
        val size = extractor.readSampleData(buffer, 0)
        if (size < 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            inputEnded = true
        } else {
            codec.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
            extractor.advance()
        }
        return true
    }

    /** Takes one PCM buffer from the decoder once the previous one is fully queued. */
    private fun drainDecoder(): Boolean {
        if (decoderEnded || pcm != null) return false
        val codec = decoder ?: return false
        val index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (encoder == null) startEncoder(codec.outputFormat)
            return true
        }
        if (index < 0) return false
        if (encoder == null) startEncoder(codec.outputFormat)
        val chunk = ByteBuffer.allocate(bufferInfo.size)
        val output = codec.getOutputBuffer(index)
        if (output != null && bufferInfo.size > 0) {
            output.position(bufferInfo.offset)
            output.limit(bufferInfo.offset + bufferInfo.size)
            chunk.put(output)
        }
        chunk.flip()
        codec.releaseOutputBuffer(index, false)
        val isLast = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
        // An empty buffer carries nothing for the encoder unless it marks the end.
        if (!chunk.hasRemaining() && !isLast) return true
        pcm = chunk
        pcmTimeUs = bufferInfo.presentationTimeUs
        pcmIsLast = isLast
        decoderEnded = isLast
        return true
    }

    /** The encoder keeps the decoded sample rate and channel count. */
    private fun startEncoder(pcmFormat: MediaFormat) {
        val sampleRate = pcmFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channelCount = pcmFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        bytesPerSecond = sampleRate.toLong() * channelCount * 2
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount).apply {
            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE)
        }
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        encoder = codec
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        Log.i(TAG, "Start encoding audio: sampleRate=$sampleRate, channels=$channelCount")
    }

    private fun feedEncoder(): Boolean {
        val chunk = pcm ?: return false
        val codec = encoder ?: return false
        val index = codec.dequeueInputBuffer(TIMEOUT_US)
        if (index < 0) return false
        val buffer = codec.getInputBuffer(index) ?: return false
        val offset = chunk.position()
        val size = minOf(buffer.remaining(), chunk.remaining())
        // For example, 4,410 bytes into 44.1 kHz stereo PCM (176,400 bytes/s) is 25,000 us later.
        val timeUs = pcmTimeUs + offset * 1_000_000L / bytesPerSecond
        buffer.put(chunk.duplicate().also { it.limit(offset + size) })
        chunk.position(offset + size)
        val last = !chunk.hasRemaining()
        val flags = if (last && pcmIsLast) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
        codec.queueInputBuffer(index, 0, size, timeUs, flags)
        if (last) pcm = null
        return true
    }

    private fun drainEncoder(): Boolean {
        val codec = encoder ?: return false
        val index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            callbacks.onAudioFormatChanged(codec.outputFormat)
            return true
        }
        if (index < 0) return false
        val endOfStream = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
        // Codec config data is already in the output format's csd, so it is not muxed as a sample.
        val isConfig = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
        val output = codec.getOutputBuffer(index)
        if (output != null && bufferInfo.size > 0 && !isConfig) {
            output.position(bufferInfo.offset)
            output.limit(bufferInfo.offset + bufferInfo.size)
            val data = ByteBuffer.allocateDirect(bufferInfo.size)
            data.put(output)
            data.flip()
            // The remuxer drops samples marked end-of-stream, so the last data goes out unmarked
            // and END_AUDIO follows it.
            val info = MediaCodec.BufferInfo().apply {
                set(0, bufferInfo.size, bufferInfo.presentationTimeUs,
                    bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM.inv())
            }
            val timestampMs = info.presentationTimeUs / 1000
            avSync.audioTimestampMs.set(timestampMs)
            callbacks.onAudioSampleAvailable(EncodedFrame(data, info, false, TrackType.AUDIO, timestampMs))
        }
        codec.releaseOutputBuffer(index, false)
        if (endOfStream) {
            finished = true
            // Audio no longer advances, so video must not wait for it.
            avSync.audioTimestampMs.set(Long.MAX_VALUE)
            callbacks.onAudioSampleAvailable(EncodedFrame.END_AUDIO)
            Log.i(TAG, "Audio transcoding completed")
        }
        return true
    }

    private fun fail(throwable: Throwable) {
        finished = true
        val message = throwable.message ?: "Unknown audio error"
        Log.e(TAG, "Audio transcoding failed: $message")
        callbacks.onAudioTranscodeError(message)
    }

    /** Releases the codecs and the extractor on the worker thread, then ends it. */
    fun release() {
        handler?.let { handler ->
            handler.postAndWait {
                releaseResources()
                handler.quit()
            }
            this.handler = null
        } ?: releaseResources()
    }

    private fun releaseResources() {
        finished = true
        listOfNotNull(decoder, encoder).forEach { codec ->
            runCatching { codec.stop() }
            runCatching { codec.release() }
        }
        decoder = null
        encoder = null
        runCatching { extractor.release() }
    }

    companion object {
        private const val TAG = "ElneTia"
        private const val TIMEOUT_US = 1_000L

        /** The audio share that MediaProcessor.compressVideo budgets for. */
        internal const val AUDIO_BIT_RATE = 64_000
    }
}
