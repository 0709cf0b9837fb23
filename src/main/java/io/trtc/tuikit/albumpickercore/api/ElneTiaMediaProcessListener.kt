package io.trtc.tuikit.albumpickercore.api

/**
 * Hears processSelectedMedias; every call arrives on the main thread.
 */
interface ElneTiaMediaProcessListener {
    /**
     * progress runs from 0 to 1 for model; isFailed is true when the item could not be saved.
     */
    fun onMediaProcessing(model: AlbumMediaModel, progress: Float, isFailed: Boolean)

    /**
     * Called once, after the last selected item.
     */
    fun onMediaProcessed()
}
