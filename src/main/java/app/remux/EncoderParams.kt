package app.remux

/**
 * Output size in pixels and bit rate in bits per second of the video encoder.
 */
internal data class EncoderParams(
    val width: Int,
    val height: Int,
    val bitRate: Int
)
