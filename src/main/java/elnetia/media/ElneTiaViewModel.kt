package elnetia.media

import android.content.Context
import androidx.lifecycle.ViewModel
import io.trtc.tuikit.albumpickercore.api.AlbumModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaState
import io.trtc.tuikit.albumpickercore.api.ElneTiaStoreConfig

/**
 * ViewModel that holds the picker state and store configuration and
 * lazily creates the media processor and media store.
 */
internal class ElneTiaViewModel(context: Context) : ViewModel() {

    val state: ElneTiaState = ElneTiaState()

    /** Whether the dialog has completed its initial data load. */
    var loaded: Boolean = false

    /**
     * Store configuration — defaults to [ElneTiaStoreConfig].
     */
    var storeConfig: ElneTiaStoreConfig = ElneTiaStoreConfig()

    /**
     * The application context is kept so the ViewModel does not hold on to the Activity context
     * passed in.
     */
    internal val appContext: Context = context.applicationContext
    /**
     * Created only on first access, from the factories held in state.
     */
    private val processorLazy: MediaProcessor by
    lazy { state.processorFactory.createProcessor(appContext) }
    private val storeLazy: AlbumMediaStore by
    lazy { state.mediaStoreFactory.createStore(processorLazy) }

    val store: AlbumMediaStore
        get() = storeLazy

    /**
     * Groups the queried media by album name, keeping each album newest first, and orders the
     * albums by size with [AlbumSizeComparator]. The first album becomes current while none is
     * chosen; [loaded] is set once state holds the result.
     */
    suspend fun queryAllAlbums(isWithVideo: Boolean, isWithImage: Boolean) {
        val medias = MediaStoreQuery(appContext).queryMedia(isWithImage, isWithVideo)
        val albums = medias.groupBy { it.albumName }
            .map { (name, list) -> AlbumModel(name, list) }
            .sortedWith(AlbumSizeComparator())
        state.updateAllAlbums(albums)
        if (state.currentAlbum.value.albumName.isEmpty() && albums.isNotEmpty()) {
            state.updateCurrentAlbum(albums.first())
        }
        loaded = true
    }
}
