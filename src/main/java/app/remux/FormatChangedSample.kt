/*
 * Carries a new MediaFormat as one kind of EncoderOutput value.
 */
package app.remux

import android.media.MediaFormat

data class FormatChangedSample(val format: MediaFormat) : EncoderOutput()
