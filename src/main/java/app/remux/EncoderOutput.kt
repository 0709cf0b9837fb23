package app.remux

/**
 * One result of draining the video encoder: a new output format or an encoded frame.
 */
sealed class EncoderOutput
