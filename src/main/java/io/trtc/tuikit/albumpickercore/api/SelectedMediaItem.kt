/*
 * Selection entry wrapping a media item; the store compares entries by media id.
 */
package io.trtc.tuikit.albumpickercore.api

data class SelectedMediaItem(
    val media: AlbumMediaModel,
    val isPendingRemoval: Boolean = false
)
