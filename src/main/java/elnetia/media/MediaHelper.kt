/*
 * Turns picked media into cache files and bitmaps: a video's first frame scaled down, a bitmap
 * shrunk to a target shorter side, a content Uri's bytes copied out, and a bitmap saved as JPEG.
 * Both file writers share the album_picker_cache folder, name files timestamp_base_UUID plus an
 * extension, and log and return null rather than throw.
 */
package elnetia.media

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Media utility helpers: video thumbnail extraction, bitmap scaling,
 * URI → cache file copy, bitmap → file save.
 */
object MediaHelper {
    private const val LOG_TAG = "ElneTia-MediaHelper"
    /**
     * Shared by both file-naming methods; the pattern gives a 15-character year-to-second stamp,
     * and Locale.US keeps the digits ASCII whatever the device locale.
     */
    internal val timestampFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)

    /** 提取视频首帧并等比缩放到 [thumbSize] 像素（以较短边为基准） */
    fun loadVideoThumbnail(context: Context, uri: Uri, thumbSize: Int): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            // Time 0 with OPTION_CLOSEST_SYNC asks for the sync frame nearest the start; a null
            // frame returns null, and the finally block still releases the retriever.
            val bitmap = retriever.getFrameAtTime(
                0,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            ) ?: return null
            scaleBitmap(bitmap, thumbSize)
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "loadVideoThumbnail failed: ${t.message}")
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    /** 等比缩放 bitmap 至最短边 = [targetShortSide] 像素 */
    fun scaleBitmap(bitmap: Bitmap, targetShortSide: Int): Bitmap {
        if (targetShortSide <= 0) return bitmap
        val shortSide = minOf(bitmap.width, bitmap.height)
        // Example: a 1920x1080 frame with target 270 has short side 1080 and factor 0.25, so it
        // becomes 480x270; a target of 0 or an image already at or below the target comes back
        // untouched.
        if (shortSide <= targetShortSide) return bitmap
        val scaleFactor = targetShortSide.toFloat() / shortSide
        val newW = (bitmap.width * scaleFactor).toInt().coerceAtLeast(1)
        val newH = (bitmap.height * scaleFactor).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true)
        // createScaledBitmap can hand back the same instance, so only a distinct source is
        // recycled and the result stays usable; a caller must not touch a recycled input
        // afterwards.
        if (scaled !== bitmap) {
            bitmap.recycle()
        }
        return scaled
    }

    /**
     * 将 Uri 对应的媒体复制到缓存目录，文件名：yyyyMMdd_HHmmss_{mediaName去后缀}_{UUID}.ext
     * 失败返回 null，不抛出。
     */
    fun copyToCache(uri: Uri?, mediaName: String, context: Context): File? {
        uri ?: return null
        return try {
            val cacheDir = File(context.cacheDir, "album_picker_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val timestamp = timestampFormat.format(Date())
            // Only the last dot is cut: "a.b.jpg" gives "a.b", a name without a dot stays whole,
            // and ".jpg" falls back to "media".
            val baseName = mediaName.substringBeforeLast(".").ifEmpty { "media" }
            val ext = getFileExtension(uri, context)
            val destFile = File(cacheDir, "${timestamp}_${baseName}_${UUID.randomUUID()}$ext")
            // A null stream from the resolver returns null before any output file is opened, so no
            // empty file is left behind.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(destFile).use { output -> input.copyTo(output) }
            } ?: return null
            destFile
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "copyToCache failed: ${t.message}")
            null
        }
    }

    /**
     * 将 bitmap 以 JPEG 保存到缓存目录，文件名：yyyyMMdd_HHmmss_{mediaName去后缀}_{UUID}{suffix}
     * 失败返回 null，不抛出。
     */
    fun saveBitmapToFile(
        bitmap: Bitmap,
        mediaName: String,
        context: Context,
        quality: Int,
        suffix: String
    ): String? {
        return try {
            val timestamp = timestampFormat.format(Date())
            val baseName = mediaName.substringBeforeLast(".").ifEmpty { "media" }
            val cacheDir = File(context.cacheDir, "album_picker_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val file = File(cacheDir, "${timestamp}_${baseName}_${UUID.randomUUID()}$suffix")
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            }
            file.absolutePath
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "saveBitmapToFile failed: ${t.message}")
            null
        }
    }

    /** 从 ContentResolver 获取 Uri 对应的文件后缀（含点号） */
    fun getFileExtension(uri: Uri, context: Context): String {
        val mimeType = context.contentResolver.getType(uri) ?: return ""
        return when {
            // For example image/jpeg gives .jpg, video/mp4 gives .mp4, and any other or unknown
            // type gives no extension.
            mimeType.startsWith("image/") ->
                ".${mimeType.substringAfter("image/").replace("jpeg", "jpg")}"
            mimeType.startsWith("video/") ->
                ".${mimeType.substringAfter("video/")}"
            else -> ""
        }
    }
}
