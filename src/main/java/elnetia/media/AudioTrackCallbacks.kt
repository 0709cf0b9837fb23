/*
 * Every callback only posts, so remuxer calls run on customHandler's thread in posting order, and
 * a format change posted first reaches the remuxer before later samples.
 */
package elnetia.media

import android.media.MediaFormat
import android.util.Log

/**
 * Callbacks for receiving audio transcoding events.
 *
 * Each callback posts its work onto the transcoder's [Transcoder.customHandler],
 * which then forwards it to the remuxer.
 *
 */
internal class AudioTrackCallbacks(private val host: Transcoder) {
    fun onAudioFormatChanged(format: MediaFormat) {
        host.customHandler.post { addAudioTrack(host, format) }
    }

    fun onAudioSampleAvailable(sample: EncodedFrame) {
        host.customHandler.post { writeAudioSample(sample, host) }
    }

    fun onAudioTranscodeError(errorMessage: String) {
        host.customHandler.post { reportAudioError(errorMessage, host) }
    }

    private fun addAudioTrack(host: Transcoder, format: MediaFormat) {
        host.remuxer.postAddTrack(format, TrackType.AUDIO)
    }

    private fun writeAudioSample(sample: EncodedFrame, host: Transcoder) {
        // The end-of-stream sample is only logged here; it is still queued below, so the remuxer
        // receives it too.
        if (sample.isEndOfStream) {
            Log.i("ElneTia", "Reached end of encoded audio stream")
        }
        host.remuxer.queueSample(sample)
    }

    private fun reportAudioError(errorMessage: String, host: Transcoder) {
        Log.e("ElneTia", "Audio track transcoder error: $errorMessage")
        // Any audio error, whatever its message, ends in remuxer.cancel().
        host.remuxer.cancel()
    }
}
