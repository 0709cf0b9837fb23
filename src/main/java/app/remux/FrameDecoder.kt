/*
 * Decodes one video track from a MediaExtractor with MediaCodec into a Surface that feeds a
 * SurfaceTexture bound to an external OES GL texture. The caller runs initDecoder on a thread with
 * a current GL context, then alternates feedInput and nextFrame. feedInput moves extractor samples
 * into codec input buffers until end of stream. nextFrame releases one decoded buffer to the
 * surface and latches it into the texture once onFrameAvailable, running on a separate
 * HandlerThread, has set the atomic flag. frameRendered carries a pending frame across nextFrame
 * calls, and release tears everything down.
 */
package app.remux

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.opengles.GL10

/**
 * Decodes an input video stream into frames
 * available through an OpenGL texture.
 * Frame rendering should happen on the same thread
 * that created the GL context and texture.
 */
class FrameDecoder : SurfaceTexture.OnFrameAvailableListener {

    private lateinit var extractor: MediaExtractor
    private lateinit var frameAvailableCallbackHandler: Handler

    private lateinit var decoder: MediaCodec
    var textureId = 0
    private lateinit var surfaceTexture: SurfaceTexture
    private lateinit var outputSurface: Surface

    /**
     * Set once the end-of-stream buffer has been queued, after which feedInput always returns
     * false.
     */
    private var inputEndReached = false
    private var outputEndReached = false
    /**
     * True from releasing a buffer with render until updateTexImage latches it; while true,
     * nextFrame dequeues no further output.
     */
    private var frameRendered = false
    /**
     * Integer milliseconds from the codec's microseconds, for example 1_033_366 µs becomes 1033
     * ms.
     */
    private var lastPresentationTimeMs = 0L
    /**
     * One array is shared by every returned TextureFrame, so each latch overwrites the matrix held
     * by earlier frames.
     */
    private val transformMatrix = FloatArray(16)
    /**
     * Set on the callback thread and consumed with getAndSet on the GL thread, so one notification
     * is used at most once.
     */
    private val frameAvailable = AtomicBoolean(false)

    private val bufferInfo = MediaCodec.BufferInfo()

    /**
     * Creates a video decoder using the supplied MediaExtractor.
     * Example:
     *
     * val decoder = FrameDecoder()
     * decoder.initDecoder(extractor, trackIndex)
     *
     * @param extractor MediaExtractor configured with the input video.
     * @param trackIndex Index of the video track to decode.
     */
    @Throws(IOException::class)
    fun initDecoder(extractor: MediaExtractor, trackIndex: Int) {
        // No track is selected here; feedInput reads whatever sample the extractor's selected
        // tracks yield next.
        this.extractor = extractor

        // Process decoder frame callbacks on its own thread,
        // so they do not run on the current thread.
        val callbackThread = HandlerThread("FrameCallback").also { it.start() }
        frameAvailableCallbackHandler = Handler(callbackThread.looper)

        val textureIds = IntArray(1)
        // These GL calls need a current GL context on this thread, and shaders must sample the
        // texture as samplerExternalOES.
        GLES20.glGenTextures(1, textureIds, 0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0])
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE)
        textureId = textureIds[0]
        surfaceTexture = SurfaceTexture(textureId).also {
            // Frame notifications arrive on the callback thread, not on the thread that owns the
            // GL context.
            it.setOnFrameAvailableListener(this, frameAvailableCallbackHandler)
        }
        outputSurface = Surface(surfaceTexture)

        val sourceFormat = extractor.getTrackFormat(trackIndex)
        val sourceMime = sourceFormat.getString(MediaFormat.KEY_MIME)
            ?: error("Source video has no MIME type")
        val codec = MediaCodec.createDecoderByType(sourceMime)
        // Because a surface is configured, frames reach the texture only through
        // releaseOutputBuffer with render set to true.
        codec.configure(sourceFormat, outputSurface, null, 0)
        codec.start()
        decoder = codec
        Log.i(TAG, "Start decoding video: sourceMime=$sourceMime")
    }

    /**
     * Supplies input to the video decoder.
     * @return true if input data was enqueued otherwise false.
     */
    fun feedInput(): Boolean {
        if (inputEndReached) return false

        // Waits up to 3 ms; a negative index means no input buffer is free yet, and the caller can
        // try again.
        val videoDecoderInputBufferIndex = decoder.dequeueInputBuffer(INPUT_TIMEOUT_MICRO_SECONDS)
        if (videoDecoderInputBufferIndex < 0) return false

        val videoDecoderInputBuffer = decoder.getInputBuffer(videoDecoderInputBufferIndex) ?: return false
        val videoDecoderInputBufferSize = extractor.readSampleData(videoDecoderInputBuffer, 0)
        // A negative size means the extractor has no more samples, so an empty buffer carrying the
        // end-of-stream flag is queued instead.
        if (videoDecoderInputBufferSize < 0) {
            decoder.queueInputBuffer(
                videoDecoderInputBufferIndex,
                0,
                0,
                0,
                MediaCodec.BUFFER_FLAG_END_OF_STREAM
            )
            inputEndReached = true
            Log.i(TAG, "Reached end of source stream, send EOS to video decoder")
            // Returns true because the end-of-stream buffer itself was enqueued.
            return true
        }

        val presentationTimeUs = extractor.sampleTime
        val flags = 0
        decoder.queueInputBuffer (videoDecoderInputBufferIndex, 0, videoDecoderInputBufferSize, presentationTimeUs, flags)
        // Advancing only after queueing makes the next call read the following sample.
        extractor.advance()
        return true
    }

    /**
     * @return A TextureFrame when a new frame is available,
     * or null if more input is required.
     */
    fun nextFrame(): TextureFrame? {
        // After end of stream with no pending frame, every further call returns null.
        if (outputEndReached && frameRendered == false) {
            return null
        }
        if (frameRendered == false) {
            // Waits up to 1 ms; negative results such as format changes are ignored and fall
            // through to the checks below.
            var videoDecoderOutputIndex = decoder.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_MICRO_SECONDS)
            if (videoDecoderOutputIndex >= 0) {
                val endOfStream = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                val shouldRender = bufferInfo.size > 0
                val presentationTimeMs = bufferInfo.presentationTimeUs / 1000
                // Rendering queues the image to the surface; onFrameAvailable fires later, so the
                // texture is not updated yet.
                decoder.releaseOutputBuffer(videoDecoderOutputIndex, shouldRender)
                if (endOfStream) {
                    outputEndReached = true
                    Log.i(TAG, "Video decoder drained to end of stream")
                }
                // An empty buffer without the end-of-stream flag is dropped and leaves the
                // timestamp unchanged.
                if (shouldRender == false) {
                    if (endOfStream) {
                        lastPresentationTimeMs = presentationTimeMs
                    }
                } else {
                    lastPresentationTimeMs = presentationTimeMs
                    frameRendered = true
                }
            }
            // An empty end-of-stream buffer yields a one-time marker frame with texture 0, the
            // last timestamp and whatever matrix was last stored.
            if (outputEndReached && frameRendered == false)
                return TextureFrame(0, transformMatrix, lastPresentationTimeMs, true)

        }

        // If the rendered frame has not arrived yet, this returns null while frameRendered stays
        // true, so the next call checks again without dequeuing.
        if (!frameAvailable.getAndSet(false)) return null
        // This must run on the GL context thread; it latches the newest surface image into
        // textureId.
        surfaceTexture.updateTexImage()
        surfaceTexture.getTransformMatrix(transformMatrix)
        frameRendered = false
        // isEndOfStream is true when this last rendered buffer also carried the end-of-stream
        // flag.
        return TextureFrame(textureId, transformMatrix, lastPresentationTimeMs, outputEndReached)
    }

    /** Releases all decoding and OpenGL texture resources. */
    fun release() {
        // The isInitialized checks let release run after initDecoder failed partway.
        if (::decoder.isInitialized) {
            // Exceptions are swallowed so the remaining resources are still released.
            runCatching { decoder.stop() }
            runCatching { decoder.release() }
        }
        if (::outputSurface.isInitialized) outputSurface.release()
        if (::surfaceTexture.isInitialized) surfaceTexture.release()
        // Zero means no texture; deletion needs the GL context current on this thread.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
        // quitSafely lets callbacks already due run, then ends the callback thread.
        if (::frameAvailableCallbackHandler.isInitialized) frameAvailableCallbackHandler.looper.quitSafely()
    }

    companion object {
        private const val TAG                          = "ElneTia"
        private const val INPUT_TIMEOUT_MICRO_SECONDS  = 3_000L
        private const val OUTPUT_TIMEOUT_MICRO_SECONDS = 1_000L
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        frameAvailable.set(true)
    }
}
