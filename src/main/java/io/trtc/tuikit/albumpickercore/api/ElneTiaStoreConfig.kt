/*
 * Limits and quality ElneTiaStore reads per call; a size or duration limit of 0 or below turns
 * that check off.
 */
package io.trtc.tuikit.albumpickercore.api

data class ElneTiaStoreConfig(
    var maxSelectionCount: Int = 9,
    var maxVideoDurationInSeconds: Int = 600,
    var maxOutputFileSizeInMB: Int = 100,
    var compressQuality: CompressQuality = CompressQuality.STANDARD
)
