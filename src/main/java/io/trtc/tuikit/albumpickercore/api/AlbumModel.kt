package io.trtc.tuikit.albumpickercore.api

/**
 * An album (media store bucket) and its media, newest first.
 */
data class AlbumModel(
    val albumName: String,
    val mediaModels: List<AlbumMediaModel> = emptyList()
)
