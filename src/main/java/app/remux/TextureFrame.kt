package app.remux

/**
 * A decoded video frame referenced by an OpenGL texture.
 *
 * The pixel data lives in GPU memory and is accessed through [textureId].
 *
 * @property textureId        OpenGL texture containing the decoded frame.
 * @property transformMatrix  SurfaceTexture transform for shader sampling.
 * @property presentationTimeMs Source timestamp in milliseconds.
 * @property isEndOfStream    Marks the final output frame emitted by decoding.
 */
data class TextureFrame(
    val textureId: Int,
    val transformMatrix: FloatArray,
    val presentationTimeMs: Long,
    val isEndOfStream: Boolean,
)
