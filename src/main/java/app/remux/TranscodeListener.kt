package app.remux

import android.media.MediaFormat
import elnetia.media.EncodedFrame

/**
 * Receives the video transcoder's results on its worker thread.
 */
internal interface TranscodeListener {
    /** The pipeline failed and stops; [message] says why. */
    fun onError(message: String)

    /** The encoder reported the format the muxer's video track needs. */
    fun onOutputFormat(format: MediaFormat)

    /** One encoded frame, the end-of-stream marker included. */
    fun onFrame(frame: EncodedFrame)
}
