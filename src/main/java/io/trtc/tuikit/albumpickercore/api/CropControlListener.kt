package io.trtc.tuikit.albumpickercore.api

import crop.CropResult

/**
 * Told when a crop session ends. A null result means nothing changed: cancelled, or confirmed
 * without a change.
 */
interface CropControlListener {
    fun onCropSessionFinished(result: CropResult?)
}
