/*
 * Reads images and videos from MediaStore's external collections into AlbumMediaModel lists.
 * queryMedia moves to the IO dispatcher and runs one AlbumMediaLoader per requested type. Each
 * loader's cursor is turned into models by buildMediaList, which drops rows without a usable size
 * or id. When both types are requested the two lists are merged and re-sorted by modification
 * time. The companion exposes the row-building step for a cursor the caller already holds.
 */
package elnetia.media

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Queries images/videos from [MediaStore] into [AlbumMediaModel] lists.
 */
class MediaStoreQuery(internal val context: Context) {

    internal val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    internal val videoUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    internal val imageProjection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT
    )

    /**
     * Matches imageProjection plus DURATION, the only extra column buildMediaList reads for
     * videos.
     */
    internal val videoProjection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATE_MODIFIED,
        MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.HEIGHT,
        MediaStore.Video.Media.DURATION
    )

    /**
     * 切换到 IO 调度器查询图片/视频。
     */
    suspend fun queryMedia(
        needQueryImage: Boolean,
        needQueryVideo: Boolean
    ): List<AlbumMediaModel> = withContext(Dispatchers.IO) {
        // Each list comes back newest first; no row filter is applied.
        val imageList = if (needQueryImage) {
            AlbumMediaLoader(false, imageUri, imageProjection).runQuery(
                sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            )
        } else null

        val videoList = if (needQueryVideo) {
            AlbumMediaLoader(true, videoUri, videoProjection).runQuery(
                sortOrder = if (needQueryImage) {
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC"
                } else {
                    MediaStore.Video.Media.DATE_MODIFIED + " DESC"
                }
            )
        } else null

        // Merging needs a fresh sort because each list is ordered only within itself;
        // sortedByDescending is stable, so at equal timestamps images stay ahead of videos.
        if (imageList != null && videoList != null) {
            val merged = mutableListOf<AlbumMediaModel>()
            merged.addAll(imageList)
            merged.addAll(videoList)
            merged.sortedByDescending { it.dateModified }
        } else imageList ?: videoList ?: emptyList()
    }

    /**
     * Inner so it can reach the outer context and the private buildMediaList.
     */
    private inner class AlbumMediaLoader(
        private val isQueryVideo: Boolean,
        private val contentUri: Uri,
        private val projection: Array<String>
    ) {
        /**
         * A null cursor from the resolver yields an empty list; otherwise use closes the cursor
         * once the models are built.
         */
        fun runQuery(sortOrder: String): List<AlbumMediaModel> {
            context.contentResolver.query(
                contentUri,
                projection,
                null,
                null,
                sortOrder
            )?.use { cursor ->
                return buildMediaList(cursor, !isQueryVideo)
            }
            return emptyList()
        }
    }

    /**
     * Resolves each column index once, then walks the cursor forward from its current position; an
     * index of -1 means the column is absent, and its value falls back to a default.
     */
    private fun buildMediaList(cursor: Cursor, isImage: Boolean): List<AlbumMediaModel> {
        val idIndex: Int
        val modifiedIndex: Int
        val nameIndex: Int
        val bucketIndex: Int
        val sizeIndex: Int
        val mimeIndex: Int
        val widthIndex: Int
        val heightIndex: Int
        val durationIndex: Int
        val baseUri: Uri
        if (isImage) {
            idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
            modifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)
            nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
            mimeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
            widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
            heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
            durationIndex = -1
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID)
            modifiedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)
            nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
            bucketIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE)
            mimeIndex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
            widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)
            heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)
            durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
            baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        val result = ArrayList<AlbumMediaModel>()
        while (cursor.moveToNext()) {
            val width = if (widthIndex != -1) cursor.getInt(widthIndex) else -1
            val height = if (heightIndex != -1) cursor.getInt(heightIndex) else -1
            // Rows with missing, zero or negative dimensions are dropped; for example a video row
            // with width 0 never reaches the result.
            if (width <= 0 || height <= 0) continue

            val id = if (idIndex != -1) cursor.getInt(idIndex) else -1
            // A missing _ID column drops the row, since no content Uri can be built without it.
            if (id == -1) continue
            val idString = id.toString()
            // Example: id 42 gives the collection Uri with /42 appended.
            val contentUri = Uri.withAppendedPath(baseUri, idString)
            val mimeType = (if (mimeIndex != -1) cursor.getString(mimeIndex) else null) ?: ""
            val name = (if (nameIndex != -1) cursor.getString(nameIndex) else null) ?: ""
            var album = (if (bucketIndex != -1) cursor.getString(bucketIndex) else null) ?: ""
            // An empty or missing bucket name is grouped under the album name 0.
            if (album.isEmpty()) album = "0"
            // MediaStore stores DATE_MODIFIED in seconds, and queryMedia's merge sorts on this
            // value.
            val modified = if (modifiedIndex != -1) cursor.getLong(modifiedIndex) else 0L
            val sizeBytes = if (sizeIndex != -1) cursor.getLong(sizeIndex) else 0L
            val resultId: String
            val mediaType: ElneTiaMediaType
            val duration: Int
            if (isImage) {
                resultId = idString
                duration = 0
                val isHeic = mimeType.contains("heic", ignoreCase = true) ||
                    mimeType.contains("heif", ignoreCase = true)
                // HEIC and HEIF images, matched anywhere in the MIME string and in any case, are
                // reported as LIVE_PHOTO rather than PHOTO.
                mediaType = if (isHeic) ElneTiaMediaType.LIVE_PHOTO else ElneTiaMediaType.PHOTO
            } else {
                // MediaStore gives DURATION in milliseconds; -1 marks a missing column, while
                // images always carry 0.
                duration = if (durationIndex != -1) cursor.getInt(durationIndex) else -1
                // Video ids are offset so they never collide with image ids
                resultId = (10_000_000_000L + id).toString()
                mediaType = ElneTiaMediaType.VIDEO
            }
            result.add(
                AlbumMediaModel(
                    id = resultId,
                    uri = contentUri,
                    albumName = album,
                    mediaName = name,
                    dateModified = modified,
                    size = sizeBytes,
                    type = mediaType,
                    duration = duration
                )
            )
        }
        return result
    }

    /**
     * Callers own the cursor: rows are read from its current position onward, so a cursor already
     * moved past some rows yields only the rest.
     */
    companion object {
        /**
         * Builds the list of [cursor]'s rows as [query] does; the cursor stays open.
         */
        internal fun buildMediaList(query: MediaStoreQuery, cursor: Cursor, isImage: Boolean): List<AlbumMediaModel> =
            query.buildMediaList(cursor, isImage)
    }
}
