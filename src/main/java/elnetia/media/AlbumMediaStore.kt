package elnetia.media

import io.trtc.tuikit.albumpickercore.api.CompressQuality
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/**
 * Runs the selected media through [processor].
 */
internal class AlbumMediaStore(val processor: MediaProcessor) {

    /**
     * Queues [selected] on a channel that the processor drains on the IO dispatcher, one item
     * after another; a null [quality] keeps originals. [listener] hears onMediaProcessed on the
     * main thread after the last item.
     */
    suspend fun processMedias(
        selected: List<SelectedMediaItem>,
        quality: CompressQuality?,
        maxFileSizeMb: Int,
        listener: ElneTiaMediaProcessListener
    ) {
        val channel = Channel<SelectedMediaItem>(Channel.UNLIMITED)
        selected.forEach { channel.trySend(it) }
        channel.close()
        withContext(Dispatchers.IO) {
            ProcessMediaContinuation(processor, channel, quality, maxFileSizeMb, listener).run()
        }
        withContext(Dispatchers.Main) {
            MediaProcessedNotifier(listener, null).invokeSuspend(Unit)
        }
    }
}
