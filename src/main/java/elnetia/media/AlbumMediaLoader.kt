/*
 * Loads the device's images and videos into one sorted list of AlbumMediaModel. load queries each
 * enabled kind on Dispatchers.IO through queryCursor, turns each cursor into models with
 * MediaStoreQuery.buildMediaList, with true for images and false for videos, and closes the cursor
 * with use. It then sorts the merged list with MediaComparator.
 */
package elnetia.media

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlbumMediaLoader(
    private val includeImages: Boolean,
    private val querySource: MediaStoreQuery,
    private val mediaType: Int,
    private val includeVideos: Boolean,
) {
    suspend fun load(): List<AlbumMediaModel>? {
        return try {
            val allMedia = mutableListOf<AlbumMediaModel>()
            if (includeImages) {
                val imageCursor = withContext(Dispatchers.IO) {
                    queryCursor(querySource, mediaType, querySource.imageUri, querySource.imageProjection)
                } ?: return null
                val imageList = imageCursor.use { MediaStoreQuery.buildMediaList(querySource, it, true) }
                allMedia.addAll(imageList)
            }
            if (includeVideos) {
                val videoCursor = withContext(Dispatchers.IO) {
                    queryCursor(querySource, mediaType, querySource.videoUri, querySource.videoProjection)
                } ?: return null
                val videoList = videoCursor.use { MediaStoreQuery.buildMediaList(querySource, it, false) }
                allMedia.addAll(videoList)
            }
            allMedia.sortedWith(MediaComparator())
        } catch (t: Throwable) {
            // Any throwable from a query, the mapping or the sort is logged and becomes null, so
            // callers get null both for a missing cursor and for a failure.
            Log.e("AlbumMediaLoader", "load media failed: ${t.message}")
            null
        }
    }
}

/**
 * Queries [uri] newest first with no row filter, as MediaStoreQuery.queryMedia does; null when the
 * resolver gives no cursor. mediaType does not change the query.
 */
private fun queryCursor(query: MediaStoreQuery, mediaType: Int, uri: Uri, projection: Array<String>): Cursor? =
    query.context.contentResolver.query(
        uri,
        projection,
        null,
        null,
        MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
    )
