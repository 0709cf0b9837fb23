package app.remux

import elnetia.media.EncodedFrame

/**
 * Encoder output event that carries one encoded frame for muxing.
 */
internal data class FrameEncodedSample(val frame: EncodedFrame) : EncoderOutput()
