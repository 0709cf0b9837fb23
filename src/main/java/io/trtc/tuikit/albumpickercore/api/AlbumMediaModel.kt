package io.trtc.tuikit.albumpickercore.api

import android.graphics.Bitmap
import android.net.Uri

/**
 * One image or video of the media store. Processing fills in the mutable fields: mediaPath is the
 * output file, origin tells whether that file is an unmodified copy, and videoThumbnailPath is a
 * video's first frame. duration is in milliseconds, 0 for images.
 */
data class AlbumMediaModel(
    val id: String,
    val uri: Uri,
    val albumName: String,
    val mediaName: String,
    val dateModified: Long,
    val size: Long,
    val type: ElneTiaMediaType,
    var duration: Int,
    var mediaPath: String? = null,
    var origin: Boolean = false,
    var editedBitmap: Bitmap? = null,
    var videoThumbnailPath: String? = null
)
