package io.trtc.tuikit.albumpickercore.api

/**
 * Receives the clicks of the image editor's top bar.
 */
interface TopBarListener {
    fun onCancelClicked()

    fun onUndoClicked()

    fun onRedoClicked()
}
