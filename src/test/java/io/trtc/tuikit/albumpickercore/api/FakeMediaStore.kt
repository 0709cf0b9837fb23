package io.trtc.tuikit.albumpickercore.api

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File

/**
 * Stands in for the media store provider: serves the rows it holds, newest first, with their types,
 * and has the resolver open the files written for them. A row's uri is content://media/external/{images|video}/media/{id}.
 */
class FakeMediaStore : ContentProvider() {
    class Row(val id: Int, val isVideo: Boolean, val bucket: String, val modified: Long, val file: File,
              val mime: String, val width: Int, val height: Int, val duration: Int) {
        val uri: Uri = Uri.withAppendedPath(
            if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            id.toString())
    }

    val rows = mutableListOf<Row>()
    var noCursor = false

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor? {
        if (noCursor) return null
        val isVideo = uri.pathSegments.contains("video")
        val cursor = MatrixCursor(projection)
        rows.filter { it.isVideo == isVideo }.sortedByDescending { it.modified }.forEach { r ->
            cursor.addRow(projection!!.map<String, Any?> { column ->
                when (column) {
                    MediaStore.MediaColumns._ID -> r.id
                    MediaStore.MediaColumns.DATE_MODIFIED -> r.modified
                    MediaStore.MediaColumns.DISPLAY_NAME -> r.file.name
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME -> r.bucket
                    MediaStore.MediaColumns.SIZE -> r.file.length()
                    MediaStore.MediaColumns.MIME_TYPE -> r.mime
                    MediaStore.MediaColumns.WIDTH -> r.width
                    MediaStore.MediaColumns.HEIGHT -> r.height
                    MediaStore.MediaColumns.DURATION -> r.duration
                    else -> null
                }
            }.toTypedArray())
        }
        return cursor
    }

    private fun row(uri: Uri) = rows.first { it.uri == uri }

    override fun getType(uri: Uri) = row(uri).mime

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    /** Writes a width x height JPEG (or the given bytes) and adds its row. */
    fun addImage(id: Int, bucket: String, modified: Long, width: Int = 40, height: Int = 30, bytes: ByteArray? = null): Row {
        val file = File(dir(), "IMG_$id.jpg")
        if (bytes != null) file.writeBytes(bytes) else file.outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        return add(Row(id, false, bucket, modified, file, "image/jpeg", width, height, 0))
    }

    fun addVideo(id: Int, bucket: String, modified: Long, durationMs: Int = 5000): Row {
        val file = File(dir(), "VID_$id.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        return add(Row(id, true, bucket, modified, file, "video/mp4", 640, 360, durationMs))
    }

    /** Adds the row; its uri opens the row's file (through the resolver, as a file descriptor needs JVM flags). */
    fun add(row: Row): Row {
        rows.add(row)
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(row.uri) { row.file.inputStream() }
        return row
    }

    private fun dir() = File(RuntimeEnvironment.getApplication().cacheDir, "source").apply { mkdirs() }

    companion object {
        /** Registers the provider; BitmapFactory then gives null for data that is not an image, as on a device. */
        fun install(): FakeMediaStore {
            ShadowBitmapFactory.setAllowInvalidImageData(false)
            return Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        }

        /** Runs block off the main thread while the main looper is idled, so its main-thread steps run. */
        fun <T> runIdlingMain(block: suspend CoroutineScope.() -> T): T {
            val deferred = CoroutineScope(Dispatchers.IO).async(block = block)
            while (!deferred.isCompleted) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(2)
            }
            return runBlocking { deferred.await() }
        }
    }
}
