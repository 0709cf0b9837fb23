/*
 * Outcome of toggleMediaSelection; every result except SUCCESS leaves the selection unchanged.
 */
package io.trtc.tuikit.albumpickercore.api

enum class MediaSelectionResult {
    SUCCESS,
    VIDEO_DURATION_EXCEEDED,
    FILE_SIZE_EXCEEDED,
    MAX_SELECTION_COUNT_EXCEEDED
}
