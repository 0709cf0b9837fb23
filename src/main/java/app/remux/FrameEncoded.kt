package app.remux

import elnetia.media.EncodedFrame

/**
 * Encoder output event that carries one encoded frame for muxing.
 */
data class FrameEncoded ( val frame: EncodedFrame) : EncoderOutput()
