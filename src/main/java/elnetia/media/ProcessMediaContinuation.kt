/*
 * Holds a processor, channel, quality, size limit and listener so that one later suspend call to
 * run passes them all to MediaProcessor.processMedia together.
 */
package elnetia.media

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import kotlinx.coroutines.channels.Channel

internal class ProcessMediaContinuation(
    private val processor: MediaProcessor,
    private val channel: Channel<SelectedMediaItem>,
    private val quality: CompressQuality?,
    private val maxDimension: Int,
    private val listener: ElneTiaMediaProcessListener
) {
    suspend fun run() {
        processor.processMedia(channel, quality, maxDimension, listener)
    }
}
