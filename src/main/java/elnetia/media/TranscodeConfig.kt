package elnetia.media

/**
 * Target of a video transcode: the short side in pixels and the video bit rate in bits per second.
 */
internal data class TranscodeConfig(
    val maxSize: Int,
    val bitRate: Int
)
