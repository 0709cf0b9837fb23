package elnetia.media

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import kotlinx.coroutines.channels.g_2

internal class ProcessMediaContinuation(
    private val processor: MediaProcessor2,
    private val channel: g_2<ElneTiaSelectedMedia>,
    private val quality: CompressQuality,
    private val maxDimension: Int,
    private val listener: ElneTiaMediaProcessListener
) {
    /**
     * Suspends until processMedia returns, passing the arguments held at construction unchanged.
     */
    suspend fun run() {
        processor.processMedia(channel, quality, maxDimension, listener)
    }
}
