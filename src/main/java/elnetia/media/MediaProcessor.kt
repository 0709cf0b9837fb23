package elnetia.media

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.remux.TrackUtils
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaProcessor(private val context: Context) {

    /**
     * Copy media file to cache directory.
     */
    suspend fun copyMedia(media: AlbumMediaModel, listener: ElneTiaMediaProcessListener) {
        // Records the cached copy as the media path and marks it as original. Listeners are always
        // called on the main thread, on both success and failure.
        val cachedFile = MediaHelper.copyToCache(media.uri, media.mediaName, context)
        if (cachedFile != null) {
            media.mediaPath = cachedFile.absolutePath
            media.origin = true
            withContext(Dispatchers.Main) {
                notifyCopySucceeded(listener, media)
            }
        } else {
            Log.e(TAG, "Copy media to cache failed, name=" + media.mediaName)
            withContext(Dispatchers.Main) {
                notifyCopyFailed(listener, media)
            }
        }
    }

    /**
     * Process video: extract thumbnail, determine compress necessity,
     * call Transcoder to compress, or fallback to copy.
     */
    suspend fun compressVideo(
        media: AlbumMediaModel,
        quality: CompressQuality?,
        maxFileSizeMb: Int,
        listener: ElneTiaMediaProcessListener,
    ) {
        Log.i(TAG, "Video processing started: name=" + media.mediaName +
                ", duration = " + media.duration)
        val uri = media.uri

        // Fill in the duration when the model has none
        if (media.duration <= 0) {
            media.duration = retrieveVideoDuration(uri)
            Log.i(TAG, "Video duration updated: name=" + media.mediaName +
                    ", duration=" + media.duration)
        }
        val fileName = media.mediaName
        val thumbnail = MediaHelper.loadVideoThumbnail(context, uri, 0)
        media.videoThumbnailPath = thumbnail?.let { bitmap ->
            val path = MediaHelper.saveBitmapToFile(bitmap, fileName, context, 90, "_thumb.jpg")
            bitmap.recycle()
            path
        }
        // The thumbnail is reported before any copy or transcode starts, so it arrives even when
        // the quality is null.
        withContext(Dispatchers.Main) {
            notifyThumbnailReady(listener, media)
        }
        if (quality == null) {
            Log.i(TAG, "No compress quality provided, fallback to copy: " + media.mediaName)
            copyMedia(media, listener)
            return
        }
        val originDurationMs = media.duration
        var target = when (quality) {
            CompressQuality.STANDARD -> CompressParams(720, 1_200_000)
            CompressQuality.HIGH -> CompressParams(1080, 2_500_000)
        }
        if (maxFileSizeMb > 0 && originDurationMs > 0) {
            val durationSec = originDurationMs / 1000.0
            val audioBitsPerSecond = 64_000
            // This is the video share of the size budget after 64 kbps of audio. For example, 10
            // MB over 60 s gives 83,886,080 bits / 60 = 1,398,101 bps, minus 64,000 = 1,334,101.
            val videoBps = (maxFileSizeMb.toLong() * 1024 * 1024 * 8 / durationSec - audioBitsPerSecond)
            // A 20% margin is kept, and the result is clamped to 0 when audio alone exceeds the
            // budget. The example gives 1,067,281, below STANDARD's 1,200,000, so the target
            // becomes 720 at 1,067,281.
            val newBps = Math.max(videoBps * 0.8, 0.0)
            if (newBps < target.bitrate) {
                // The height follows the reduced bitrate: below 600 kbps gives 360, below 1.2 Mbps
                // gives 720, otherwise 1080.
                val height = if (newBps < 600_000) 360 else if (newBps < 1_200_000) 720 else 1080
                target = CompressParams(height, newBps.toInt())
            }
        }
        var extractor: MediaExtractor? = null
        val needTranscode = try {
            val mediaExtractor = MediaExtractor().apply { setDataSource(context, uri, null) }
            extractor = mediaExtractor
            val videoTrackIndex = TrackUtils.findTrackIndex(mediaExtractor, "video/")
            if (videoTrackIndex < 0) {
                Log.i(TAG, "No video track found, skip transcoding")
                false
            } else {
                val mimeType = context.contentResolver.getType(uri) ?: ""
                // Anything not reported as video/mp4 is re-encoded even when small, including an
                // unknown type that maps to "".
                if (mimeType != "video/mp4") {
                    Log.i(TAG, "Format conversion needed: mime=$mimeType")
                    true
                } else {
                    needCompress(mediaExtractor, videoTrackIndex, uri, target, maxFileSizeMb)
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "needCompress check failed: " + t.message)
            true
        } finally {
            try {
                extractor?.release()
            } catch (t: Throwable) {
                // release errors are ignored
            }
        }
        if (!needTranscode) {
            Log.i(TAG, "Video transcoding not needed, fallback to copy: " + media.mediaName)
            copyMedia(media, listener)
            return
        }
        val transcoder = Transcoder(context)
        val cacheDir = File(context.cacheDir, "album_picker_cache").also {
            if (!it.exists()) it.mkdirs()
        }
        val timestamp = MediaHelper.timestampFormat.format(Date())
        // A name that starts with a dot or is empty becomes "media".
        val nameWithoutExt = fileName.substringBeforeLast(".").ifEmpty { "media" }
        // The timestamp plus a random UUID keeps concurrent outputs from overwriting each other.
        val outputFile = File(cacheDir, timestamp + "_" + nameWithoutExt + "_" + UUID.randomUUID() + ".mp4")
        // Suspends until the task given to the transcoder resumes it with a result.
        val result = suspendCoroutine<CompressResult> { cont ->
            transcoder.transcode(media.uri, outputFile, target,
                PendingMediaTask(cont, listener, media))
        }
        if (result.success) {
            media.mediaPath = result.outputFile.absolutePath
            media.origin = false
            Log.i(TAG, "Video compress succeeded: outputPath=" + media.mediaPath +
                    ", name=" + media.mediaName)
            withContext(Dispatchers.Main) {
                notifyCompressSucceeded(listener, media)
            }
        } else {
            Log.w(TAG, "Video compress failed: " + result.errorMessage +
                    ", fallback to copy, name=" + media.mediaName)
            val cacheRoot = File(context.cacheDir, "album_picker_cache").also {
                if (!it.exists()) it.mkdirs()
            }
            // Only files under the picker cache directory are deleted.
            if (outputFile.absolutePath.startsWith(cacheRoot.absolutePath)) {
                outputFile.delete()
            }
            copyMedia(media, listener)
        }
        Log.i(TAG, "Video processing completed: name=" + media.mediaName)
    }

    /**
     * Read the video duration in milliseconds, or 0 when it cannot be read.
     */
    private fun retrieveVideoDuration(uri: Uri): Int {
        Log.i(TAG, "retrieveVideoDuration: uri=$uri")
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (t: Throwable) {
            Log.w(TAG, "retrieveVideoDuration failed: " + t.message)
            0
        } finally {
            try {
                retriever.release()
            } catch (t: Throwable) {
                // release errors are ignored
            }
        }
    }

    /**
     * Determine if video needs re-encoding based on bitrate and file size.
     */
    private fun needCompress(
        extractor: MediaExtractor,
        videoTrackIndex: Int,
        uri: Uri,
        target: CompressParams,
        maxFileSizeMb: Int,
    ): Boolean {
        val format = extractor.getTrackFormat(videoTrackIndex)
        // KEY_DURATION is in microseconds; it is divided down to milliseconds.
        val durationMs = (if (format.containsKey(MediaFormat.KEY_DURATION))
            format.getLong(MediaFormat.KEY_DURATION) else 0L) / 1000L
        val fileSizeBytes = try {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                pfd.statSize
            } ?: 0L
        } catch (t: Throwable) { 0L }
        // This estimates the average bitrate from the whole file size, audio and container
        // included. For example, 50 MB over 60 s gives 8 * 52,428,800 * 1000 / 60000 = 6,990,506
        // bps. It is 0 when the duration or size is unknown.
        val sourceBitrate = if (durationMs > 0 && fileSizeBytes > 0) {
            (8 * fileSizeBytes * 1000L / durationMs).toInt()
        } else 0
        val totalBitrate = target.bitrate + 64_000
        // Re-encode only when the source exceeds the target plus audio by more than 20%. For HIGH
        // this means above 2,564,000 * 1.2 = 3,076,800 bps.
        val bitrateOK = sourceBitrate > 0 && totalBitrate * 1.2 < sourceBitrate
        // A maxFileSizeMb of 0 or less disables the size check.
        val sizeOK = if (maxFileSizeMb > 0) fileSizeBytes > maxFileSizeMb * 1024L * 1024L else false
        val needCompress = bitrateOK || sizeOK
        Log.i(TAG, "Evaluate compress need: bitrate=$sourceBitrate, targetBitrate=$totalBitrate, fileSize=${fileSizeBytes / 1024}KB, maxFileSize=${maxFileSizeMb}MB → exceedsBitRate=$bitrateOK, exceedsFileSize=$sizeOK → needCompress=$needCompress")
        return needCompress
    }

    companion object {
        private const val TAG = "ElneTia"

        /**
         * Shared handler bound to the main looper.
         */
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
