package elnetia.preview

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

/**
 * Handed to ThumbnailListView by its caller; each call carries the media of the cell touched.
 */
interface ThumbnailListener {
    fun onThumbnailClick(media: AlbumMediaModel)

    fun onDeleteClick(media: AlbumMediaModel)
}
