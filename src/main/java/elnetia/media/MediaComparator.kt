package elnetia.media

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

/**
 * Orders media newest first by dateModified, as MediaStoreQuery.queryMedia does; equal times
 * compare as 0, so a stable sort keeps their order.
 */
internal class MediaComparator : Comparator<AlbumMediaModel> {
    override fun compare(left: AlbumMediaModel, right: AlbumMediaModel): Int =
        right.dateModified.compareTo(left.dateModified)
}
