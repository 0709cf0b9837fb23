/*
 * Encodes video to H.264 (AVC) through a MediaCodec input surface that is drawn with OpenGL ES.
 * start configures the codec, makes its input surface the current EGL window surface of the given
 * EglCore, builds the shader program for external OES textures and starts the codec last. It must
 * run before drawFrame or drainOutput, which dereference encoder and textureRenderer with !!.
 * drawFrame renders one decoded texture, stamps its time and swaps it into the encoder, while
 * drainOutput polls one output buffer per call and copies it into an EncodedFrame. The endOfStream
 * flag links the two: once an end-of-stream buffer is drained, drainOutput returns only null.
 */
package app.remux

import elnetia.media.EncodedFrame
import elnetia.media.TrackType
import android.media.MediaCodec
import android.media.MediaFormat
import android.opengl.EGL14
import android.opengl.EGLExt
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import android.view.Surface
import java.nio.ByteBuffer

/**
 * Holds one codec session; its public encoder and textureRenderer fields are read by
 * VideoTranscoder.releaseResources to stop the codec and delete the GL program.
 */
internal class VideoEncoder {
    lateinit var eglCore: EglCore
    /**
     * Reused for every dequeue, so drainOutput copies its fields into a new BufferInfo for each
     * frame, because this one is overwritten on the next call.
     */
    private val bufferInfo = MediaCodec.BufferInfo()
    var encoder: MediaCodec? = null
    var textureRenderer: TextureRenderer? = null
    /**
     * Becomes true on the first drained buffer with BUFFER_FLAG_END_OF_STREAM and is never reset,
     * so a drained encoder is not polled again.
     */
    private var endOfStream = false

    fun start(params: EncoderParams, eglCore: EglCore) {
        this.eglCore = eglCore
        val enc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        encoder = enc
        val mediaFormat = MediaFormatBuilder(enc, params).build()
            ?: error("MediaFormatBuilder.build() returned null")
        // Configure must come before createInputSurface, and the input surface must exist before
        // start, so these steps keep this order with enc.start() at the very end.
        enc.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        val inputSurface: Surface = enc.createInputSurface()

        // Attach the encoder's input surface as the EGL window surface
        if (eglCore.eglSurface != EGL14.EGL_NO_SURFACE) {
            error("WindowSurface already attached")
        }
        // Only an EglCore with no window surface yet is accepted; it keeps both the raw Surface
        // and the EGL surface that wraps it.
        eglCore.surface = inputSurface
        val surfaceAttribs = intArrayOf(EGL14.EGL_NONE)
        // The attribute list holds only the EGL_NONE terminator, so the window surface gets
        // default attributes.
        eglCore.eglSurface = EGL14.eglCreateWindowSurface(
            eglCore.eglDisplay,
            eglCore.eglConfig,
            inputSurface,
            surfaceAttribs,
            0
        )
        EglCore.checkEglError("eglCreateWindowSurface")
        // Making the new surface current for both drawing and reading directs every later GL call
        // here, including eglSwapBuffers in drawFrame, at the encoder's input; this has to happen
        // before the shaders are compiled, since GL calls need a current context.
        val madeCurrent = EGL14.eglMakeCurrent(
            eglCore.eglDisplay,
            eglCore.eglSurface,
            eglCore.eglSurface,
            eglCore.eglContext
        )
        EglCore.checkEglError("eglMakeCurrent")
        if (!madeCurrent) {
            error("eglMakeCurrent failed")
        }

        // Build the shader program that draws the external OES texture
        val renderer = TextureRenderer()
        // uSTMatrix receives each frame's transformMatrix in drawFrame, while uMVPMatrix receives
        // the renderer's fixed mvpMatrix.
        val vertexShaderSource = """
            uniform mat4 uMVPMatrix;
            uniform mat4 uSTMatrix;
            attribute vec4 aPosition;
            attribute vec4 aTextureCoord;
            varying vec2 vTextureCoord;
            void main() {
                gl_Position = uMVPMatrix * aPosition;
                vTextureCoord = (uSTMatrix * aTextureCoord).xy;
            }
        """
        // The extension line and samplerExternalOES are needed to sample GL_TEXTURE_EXTERNAL_OES
        // textures, which is the target drawFrame binds.
        val fragmentShaderSource = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform samplerExternalOES sTexture;
            void main() {
                gl_FragColor = texture2D(sTexture, vTextureCoord);
            }
        """
        val vertexShader = TextureRenderer.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource)
        val fragmentShader = TextureRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource)
        val program = GLES20.glCreateProgram()
        TextureRenderer.checkGlError("glCreateProgram")
        GLES20.glAttachShader(program, vertexShader)
        TextureRenderer.checkGlError("glAttachShader vertex")
        GLES20.glAttachShader(program, fragmentShader)
        TextureRenderer.checkGlError("glAttachShader fragment")
        GLES20.glLinkProgram(program)
        // Deleting the shaders after linking only marks them; they stay usable while attached, and
        // are freed together with the program.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        // On link failure the program is deleted before throwing; the codec created above stays in
        // the encoder field, where releaseResources stops and releases it.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            val infoLog = GLES20.glGetProgramInfoLog(program)
            GLES20.glDeleteProgram(program)
            error("Could not link program: $infoLog")
        }
        renderer.program = program
        // Handles are looked up once and reused for every frame; a name not found in the linked
        // program yields -1.
        renderer.positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        renderer.textureCoordHandle = GLES20.glGetAttribLocation(renderer.program, "aTextureCoord")
        renderer.mvpMatrixHandle = GLES20.glGetUniformLocation(renderer.program, "uMVPMatrix")
        renderer.stMatrixHandle = GLES20.glGetUniformLocation(renderer.program, "uSTMatrix")
        textureRenderer = renderer
        // Since the codec is started last, a failure anywhere above leaves it configured but not
        // started.
        enc.start()
    }

    fun drawFrame(frame: TextureFrame) {
        // A texture id of 0 means nothing is drawn, as for frames dropped by thinning; only the
        // end-of-stream check below then runs.
        if (frame.textureId != 0) {
            val renderer = textureRenderer!!
            val textureId = frame.textureId
            val stMatrix = frame.transformMatrix
            TextureRenderer.checkGlError("onDrawFrame start")
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glUseProgram(renderer.program)
            TextureRenderer.checkGlError("glUseProgram")
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            // Interleaved position and texture coordinates, 16-byte stride
            renderer.vertexBuffer.position(0)
            GLES20.glVertexAttribPointer(
                renderer.positionHandle, 2, GLES20.GL_FLOAT, false, 16, renderer.vertexBuffer
            )
            TextureRenderer.checkGlError("glVertexAttribPointer aPosition")
            GLES20.glEnableVertexAttribArray(renderer.positionHandle)
            TextureRenderer.checkGlError("glEnableVertexAttribArray aPosition")
            // The position is counted in floats, so the texture-coordinate pointer starts 8 bytes
            // into each 16-byte vertex, after the two position floats, and both attributes use the
            // same stride.
            renderer.vertexBuffer.position(2)
            GLES20.glVertexAttribPointer(
                renderer.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 16, renderer.vertexBuffer
            )
            TextureRenderer.checkGlError("glVertexAttribPointer aTextureCoord")
            GLES20.glEnableVertexAttribArray(renderer.textureCoordHandle)
            TextureRenderer.checkGlError("glEnableVertexAttribArray aTextureCoord")
            GLES20.glUniformMatrix4fv(renderer.mvpMatrixHandle, 1, false, renderer.mvpMatrix, 0)
            GLES20.glUniformMatrix4fv(renderer.stMatrixHandle, 1, false, stMatrix, 0)
            // Four vertices drawn as a triangle strip form two triangles that cover the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            TextureRenderer.checkGlError("glDrawArrays")
            GLES20.glDisableVertexAttribArray(renderer.positionHandle)
            GLES20.glDisableVertexAttribArray(renderer.textureCoordHandle)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)

            // The frame time is converted from milliseconds to the nanoseconds EGL expects, e.g.
            // 33 ms becomes 33,000,000 ns, and becomes the timestamp of this frame in the encoder.
            EGLExt.eglPresentationTimeANDROID(
                eglCore.eglDisplay,
                eglCore.eglSurface,
                frame.presentationTimeMs * 1_000_000
            )
            EglCore.checkEglError("eglPresentationTimeANDROID")
            // Swapping hands the drawn image to the encoder's input surface; without it no frame
            // reaches the codec.
            val swapped = EGL14.eglSwapBuffers(eglCore.eglDisplay, eglCore.eglSurface)
            EglCore.checkEglError("eglSwapBuffers")
            if (!swapped) {
                error("eglSwapBuffers failed")
            }
        }
        // End of input is signalled after drawing, so a last frame that carries both a texture and
        // the flag is submitted before the stream is closed.
        if (frame.isEndOfStream) {
            encoder!!.signalEndOfInputStream()
        }
    }

    fun drainOutput(): EncoderOutput? {
        if (endOfStream) return null
        val enc = encoder!!
        // The timeout is in microseconds, so each call waits at most 1 ms before reporting no
        // output.
        val outIndex = enc.dequeueOutputBuffer(bufferInfo, 1_000)
        when (outIndex) {
            // A format change carries no data and leaves endOfStream untouched; returning it lets
            // the caller pass the output format on before any frames.
            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> return FormatChangedSample(enc.outputFormat)
            else -> {
                // Try-again-later, buffers-changed and other negative indices yield nothing
                if (outIndex < 0) return null

                // A null buffer is released and reported as no output, without its flags being
                // read.
                val outputBuffer = enc.getOutputBuffer(outIndex)
                    ?: run {
                        enc.releaseOutputBuffer(outIndex, false)
                        return null
                    }

                // Check if this is the end of stream
                val isEndOfStream = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                // Set before the size check so that an empty end-of-stream buffer also sets the
                // flag.
                endOfStream = isEndOfStream

                // Check if we have valid data
                if (bufferInfo.size <= 0) {
                    // An empty buffer yields the shared END_VIDEO frame only when it ends the
                    // stream; otherwise it is released and null is returned, the same as no
                    // output.
                    val frame =
                        if (isEndOfStream) EncodedFrame.END_VIDEO else null
                    enc.releaseOutputBuffer(outIndex, false)
                    if (endOfStream) {
                        Log.i("ElneTia", "Video encoder drained to end of stream")
                    }
                    return frame?.let {
                        FrameEncodedSample(it)
                    }
                }

                // Position the buffer for reading
                outputBuffer.position(bufferInfo.offset)
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size)

                // Create a copy of the buffer since we'll be releasing it
                val frameData = ByteBuffer.allocateDirect(bufferInfo.size)
                frameData.put(outputBuffer)
                frameData.flip()
                // The copy starts at 0, so the new info has offset 0 but keeps the original size,
                // timestamp and flags.
                val frameBufferInfo = MediaCodec.BufferInfo().apply {
                    set(
                        0,
                        bufferInfo.size,
                        bufferInfo.presentationTimeUs,
                        bufferInfo.flags
                    )
                }
                // timestampMs truncates microseconds to milliseconds, e.g. 66666 us becomes 66 ms.
                val packet = EncodedFrame(
                    data = frameData,
                    bufferInfo = frameBufferInfo,
                    isEndOfStream = isEndOfStream,
                    trackType = TrackType.VIDEO,
                    timestampMs = frameBufferInfo.presentationTimeUs / 1000
                )

                // Release the buffer back to the codec
                enc.releaseOutputBuffer(outIndex, false)

                if (endOfStream) {
                    Log.i("ElneTia", "Video encoder drained to end of stream")
                }

                return FrameEncodedSample(packet)
            }
        }
    }


}
