package elnetia.media

import android.content.Context
import androidx.lifecycle.ViewModel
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
    private val appContext: Context = context.applicationContext
    /**
     * Created only on first access, from the factories held in state.
     */
    private val processorLazy: ElneTiaMediaProcessorSwift by
    lazy { state.processor.createProcessor(appContext) }
    private val storeLazy: AlbumMediaStore by
    lazy { state.mediaStore.createStore(appContext) }

}
