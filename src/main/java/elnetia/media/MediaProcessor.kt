/*
 * Turns picked album media into files in the app cache and reports each step to an
 * ElneTiaMediaProcessListener. processMedia sends videos to compressVideo, which saves a
 * thumbnail, picks a TranscodeConfig, probes the source with MediaExtractor and then either runs
 * Transcoder or falls back to copyMedia. Images go to processEditedImage, compressImage or
 * copyMediaToCache. Work runs on the caller's dispatcher, and every notify helper is called inside
 * withContext(Dispatchers.Main). Results are written back into the AlbumMediaModel, with mediaPath
 * and origin set before the success notification, and the channel overload handles items one at a
 * time in arrival order.
 */
package elnetia.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Keeps only the Context, used for the content resolver, the cache directory and the helpers; all
 * per-item state lives in the AlbumMediaModel passed in, which the methods change in place.
 */
class MediaProcessor(val context: Context) {

    /**
     * Copy media file to cache directory.
     */
    suspend fun copyMedia(media: AlbumMediaModel, listener: ElneTiaMediaProcessListener?) {
        val cachedFile = MediaHelper.copyToCache(media.uri, media.mediaName, context)
        if (cachedFile != null) {
            // On success the model points at the cache copy and origin is true, while the
            // compressed paths set it false.
            media.mediaPath = cachedFile.absolutePath
            media.origin = true
            withContext(Dispatchers.Main) {
                notifyCopySucceeded(listener, media)
            }
        } else {
            // On failure mediaPath keeps its old value and CompletedSignalNotifier runs instead of
            // the ready one.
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
        listener: ElneTiaMediaProcessListener?,
    ) {
        Log.i(TAG, "Video processing started: name=" + media.mediaName +
                ", duration = " + media.duration)
        val uri = media.uri

        // Fill in the duration when the model has none
        if (media.duration <= 0) {
            // If the retriever also finds no duration the value stays 0, and a 0 duration later
            // turns off the size-based bitrate cap.
            media.duration = retrieveVideoDuration(uri)
            Log.i(TAG, "Video duration updated: name=" + media.mediaName +
                    ", duration=" + media.duration)
        }
        val fileName = media.mediaName
        val thumbnail = MediaHelper.loadVideoThumbnail(context, uri, 0)
        // The frame at time 0 is saved with the _thumb.jpg suffix and recycled right after saving;
        // if loading or saving fails, videoThumbnailPath becomes null but the listener is still
        // notified.
        media.videoThumbnailPath = thumbnail?.let { bitmap ->
            val path = MediaHelper.saveBitmapToFile(bitmap, fileName, context, IMAGE_COMPRESS_QUALITY, "_thumb.jpg")
            bitmap.recycle()
            path
        }
        withContext(Dispatchers.Main) {
            notifyThumbnailReady(listener, media)
        }
        // Without a quality the video is copied unchanged, and copyMedia sends its own result
        // notification.
        if (quality == null) {
            Log.i(TAG, "No compress quality provided, fallback to copy: " + media.mediaName)
            copyMedia(media, listener)
            return
        }
        val originDurationMs = media.duration
        // Presets before any size cap: STANDARD is 720 at 1,200,000 bps, HIGH is 1080 at 2,500,000
        // bps.
        var target = when (quality) {
            CompressQuality.STANDARD -> TranscodeConfig(720, 1_200_000)
            CompressQuality.HIGH -> TranscodeConfig(1080, 2_500_000)
        }
        // Size cap: the whole budget in bits is spread over the duration, the audio rate is taken
        // off, and 80% of what is left becomes the video rate. Example: 10 MB over 60 s gives
        // 83,886,080 / 60 ≈ 1,398,101 bps before audio. The preset is replaced only when this rate
        // is below its bitRate, and a negative budget is clamped to 0.
        if (maxFileSizeMb > 0 && originDurationMs > 0) {
            val durationSec = originDurationMs / 1000.0
            val audioBitsPerSecond = AudioTranscoder.AUDIO_BIT_RATE
            val videoBps = (maxFileSizeMb.toLong() * 1024 * 1024 * 8 / durationSec - audioBitsPerSecond)
            val newBps = Math.max(videoBps * 0.8, 0.0)
            if (newBps < target.bitRate) {
                // The lower rate also lowers the first config value: under 600,000 bps gives 360,
                // under 1,200,000 gives 720, otherwise 1080. Example: STANDARD capped at 1,000,000
                // bps becomes (720, 1,000,000).
                val height = if (newBps < 600_000) 360 else if (newBps < 1_200_000) 720 else 1080
                target = TranscodeConfig(height, newBps.toInt())
            }
        }
        var extractor: MediaExtractor? = null
        // Chooses between transcode and copy: no video track means copy, a content type other than
        // video/mp4 (an unknown one included) means transcode, and an mp4 is left to needCompress.
        // Any throwable while opening or probing counts as needing a transcode.
        val needTranscode = try {
            val mediaExtractor = MediaExtractor().apply { setDataSource(context, uri, null) }
            extractor = mediaExtractor
            val videoTrackIndex = TrackUtils.findTrackIndex(mediaExtractor, "video/")
            if (videoTrackIndex < 0) {
                Log.i(TAG, "No video track found, skip transcoding")
                false
            } else {
                val mimeType = context.contentResolver.getType(uri) ?: ""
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
            // The extractor serves only this decision and is released whether the check returned
            // or threw.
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
        // Transcoded output goes into album_picker_cache under the app cache directory, created
        // when missing.
        val cacheDir = File(context.cacheDir, "album_picker_cache").also {
            if (!it.exists()) it.mkdirs()
        }
        val timestamp = MediaHelper.timestampFormat.format(Date())
        // Example: "clip.mov" gives timestamp_clip_<uuid>.mp4, a name with no dot is kept whole,
        // and ".mov" falls back to "media". The random UUID keeps two items with the same name and
        // timestamp apart.
        val nameWithoutExt = fileName.substringBeforeLast(".").ifEmpty { "media" }
        val outputFile = File(cacheDir, timestamp + "_" + nameWithoutExt + "_" + UUID.randomUUID() + ".mp4")
        // Bridges the callback-based transcode into this coroutine: it stays suspended until the
        // continuation given to PendingMediaTask is resumed with a CompressResult.
        val result = suspendCoroutine<CompressResult> { cont ->
            transcoder.transcode(media.uri, outputFile, target,
                PendingMediaTask(cont, listener, media))
        }
        // Success stores the transcoded file with origin false and reports through the same
        // notifier as the image path's notifyEnd.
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
            // The partial output is deleted only when its path lies under the cache root; then the
            // original is copied, so the item still ends with a copy attempt and its notification.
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
            // The duration metadata is a string of milliseconds; a missing or non-numeric value
            // gives 0, as does any throwable from setDataSource.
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
        target: TranscodeConfig,
        maxFileSizeMb: Int,
    ): Boolean {
        val format = extractor.getTrackFormat(videoTrackIndex)
        // KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds; a track without
        // it gives 0.
        val durationMs = (if (format.containsKey(MediaFormat.KEY_DURATION))
            format.getLong(MediaFormat.KEY_DURATION) else 0L) / 1000L
        // The size comes from the descriptor's statSize; no descriptor or any throwable gives 0,
        // and a size of 0 or less skips the bitrate estimate.
        val fileSizeBytes = try {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                pfd.statSize
            } ?: 0L
        } catch (t: Throwable) { 0L }
        // Average rate of the whole file, audio included. Example: 31,457,280 bytes over 60,000 ms
        // gives 8 × 31,457,280 × 1000 / 60,000 = 4,194,304 bps.
        val sourceBitrate = if (durationMs > 0 && fileSizeBytes > 0) {
            (8 * fileSizeBytes * 1000L / durationMs).toInt()
        } else 0
        val totalBitrate = target.bitRate + AudioTranscoder.AUDIO_BIT_RATE
        // True when the source rate is more than 20% above the target video plus audio rate; an
        // unknown source rate makes it false.
        val bitrateOK = sourceBitrate > 0 && totalBitrate * 1.2 < sourceBitrate
        // A file larger than the cap needs compression on its own; with a cap of 0 or less and an
        // unknown rate, an mp4 is copied.
        val sizeOK = if (maxFileSizeMb > 0) fileSizeBytes > maxFileSizeMb * 1024L * 1024L else false
        val needCompress = bitrateOK || sizeOK
        Log.i(TAG, "Evaluate compress need: bitrate=$sourceBitrate, targetBitrate=$totalBitrate, fileSize=${fileSizeBytes / 1024}KB, maxFileSize=${maxFileSizeMb}MB → exceedsBitRate=$bitrateOK, exceedsFileSize=$sizeOK → needCompress=$needCompress")
        return needCompress
    }

    // ==================== 图片处理 ====================

    /**
     * 带 inJustDecodeBounds 的图片解码，自动 inSampleSize 下采样。
     * IO-bound 操作，可在 IO 线程调用。
     */
    private fun decodeSampledBitmap(uri: Uri, maxDimension: Int): Bitmap? {
        // Step 1: 只读边界信息
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass only reads the header, so no pixels are allocated and just outWidth and
        // outHeight are filled in. Each pass opens a new stream because decoding uses up the
        // previous one.
        context.contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, options)
        }
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight
        // Bounds of 0 or less mean the stream could not be opened or the data could not be
        // decoded.
        if (originalWidth <= 0 || originalHeight <= 0) return null

        // A maxDimension of 0 or less means no limit: the image is decoded at full size with
        // default options.
        if (maxDimension <= 0) {
            return context.contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, null)
            }
        }

        // Step 2: 计算 inSampleSize
        val shorterSide = minOf(originalWidth, originalHeight)
        var inSampleSize = 1
        // Doubles the sample size while the halved short side still reaches maxDimension, so the
        // decoded short side never drops below it. Example: short side 4000, max 1080: 4000/2 =
        // 2000 keeps 2, 4000/4 = 1000 stops, so about 2000 pixels are decoded.
        if (shorterSide > maxDimension) {
            while (shorterSide / (inSampleSize * 2) >= maxDimension) {
                inSampleSize *= 2
            }
        }

        // Step 3: 解码缩放后的 Bitmap
        val decodeOptions = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
        }
        // Returns null if the stream cannot be opened or the decode fails.
        val sampled = context.contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, decodeOptions)
        } ?: return null

        // Step 4: 精确缩放到目标尺寸
        return MediaHelper.scaleBitmap(sampled, maxDimension)
    }

    /**
     * 处理已编辑图片。
     * 将传入的 Bitmap 按需缩放后编码保存到独立文件。
     */
    suspend fun processEditedImage(
        model: AlbumMediaModel,
        bitmap: Bitmap,
        compressQuality: CompressQuality?,
        listener: ElneTiaMediaProcessListener?
    ) {
        val start = System.currentTimeMillis()
        // Progress is reported before scaling; the edited bitmap in memory is used and the uri is
        // never decoded.
        withContext(Dispatchers.Main) { notifyHalfProgress(listener, model) }

        // Edited images use the same size targets as compressImage: 1080 for STANDARD, 1440 for
        // HIGH.
        val bitmapToSave = if (compressQuality != null) {
            val targetSize = when (compressQuality) {
                CompressQuality.STANDARD -> TargetSize(1080)
                CompressQuality.HIGH -> TargetSize(1440)
            }
            MediaHelper.scaleBitmap(bitmap, targetSize.size)
        } else {
            // 原图质量：保持 Bitmap 原样。
            bitmap
        }

        val outputPath = MediaHelper.saveBitmapToFile(
            bitmapToSave,
            model.mediaName,
            context,
            IMAGE_COMPRESS_QUALITY,
            ".jpg"
        )
        // Only a copy made by scaleBitmap is recycled; when the caller's own bitmap is saved, it
        // is left to its owner.
        if (bitmapToSave !== bitmap) {
            bitmapToSave.recycle()
        }

        // A failed save keeps the old mediaPath and reports through CompletedProgressNotifier
        // instead of the finished one.
        if (outputPath == null) {
            Log.e(TAG, "Save edited image failed: name=${model.mediaName}")
            withContext(Dispatchers.Main) { notifyCompleted(listener, model) }
            return
        }

        model.mediaPath = outputPath
        model.origin = false

        val elapsed = System.currentTimeMillis() - start
        Log.i(TAG, "processEditedImage cost time $elapsed")
        // Keeps at least 100 ms between start and the final callback. Example: work done in 30 ms
        // is followed by a 70 ms delay.
        if (elapsed < 100) {
            delay(100 - elapsed)
        }
        withContext(Dispatchers.Main) { notifyFinished(listener, model) }
        Log.i(TAG, "Edited image saved: name=${model.mediaName}, path=$outputPath")
    }

    /**
     * 图片压缩（按 TargetSize）。IO-bound。
     */
    suspend fun compressImage(
        model: AlbumMediaModel,
        target: TargetSize,
        listener: ElneTiaMediaProcessListener?
    ) {
        // Each run ends either in notifyEnd or in copyMediaToCache, which sends its own result
        // notification.
        withContext(Dispatchers.Main) { notifyInitial(listener, model) }

        try {
            // 采样解码 + 缩放（IO，无需主线程）
            val bitmap = decodeSampledBitmap(model.uri, target.size)
            // A null bitmap, from unreadable bounds or a failed stream or decode, falls back to
            // copying the original.
            if (bitmap == null) {
                Log.w(TAG, "Image decode failed, fallback to copy: name=${model.mediaName}")
                copyMediaToCache(model, listener)
                return
            }

            withContext(Dispatchers.Main) { notifyMidProgress(listener, model) }

            // 保存到缓存（IO，无需主线程）
            val outputPath = MediaHelper.saveBitmapToFile(
                bitmap,
                model.mediaName,
                context,
                IMAGE_COMPRESS_QUALITY,
                ".jpg"
            )
            // Recycled as soon as it is encoded, whether or not the save worked.
            bitmap.recycle()

            if (outputPath == null) {
                Log.e(TAG, "Save compressed image failed, fallback to copy: name=${model.mediaName}")
                copyMediaToCache(model, listener)
                return
            }

            model.mediaPath = outputPath
            model.origin = false
            withContext(Dispatchers.Main) { notifyEnd(listener, model) }
        } catch (t: Throwable) {
            // Any throwable from decoding, saving or the progress calls also ends in a plain copy
            // of the original.
            Log.e(TAG, "Image compression failed: ${t.message}, fallback to copy, name=${model.mediaName}")
            copyMediaToCache(model, listener)
        }
    }

    /**
     * 复制媒体到缓存（不压缩）。IO-bound。
     */
    suspend fun copyMediaToCache(
        model: AlbumMediaModel,
        listener: ElneTiaMediaProcessListener?
    ) {
        // Image-path counterpart of copyMedia: success sets origin true and runs
        // ReadyProgressNotifier, failure runs FinalProgressNotifier.
        val cacheFile = MediaHelper.copyToCache(model.uri, model.mediaName, context)
        if (cacheFile == null) {
            Log.e(TAG, "Copy media to cache failed, name=${model.mediaName}")
            withContext(Dispatchers.Main) { notifyFinal(listener, model) }
            return
        }
        model.mediaPath = cacheFile.absolutePath
        model.origin = true
        withContext(Dispatchers.Main) { notifyReady(listener, model) }
        Log.i(TAG, "Media copy completed: name=${model.mediaName}")
    }

    // ==================== 公开入口 ====================

    /**
     * 处理单个媒体：视频交给视频处理；图片按 编辑 → 压缩 → 拷贝 处理，失败时降级为拷贝。
     */
    suspend fun processMedia(
        model: AlbumMediaModel,
        compressQuality: CompressQuality?,
        duration: Int,
        listener: ElneTiaMediaProcessListener?
    ) {
        val isVideo = model.type == ElneTiaMediaType.VIDEO
        Log.i(
            TAG,
            "Process media started: id=${model.id}, name=${model.mediaName}, isVideo=$isVideo, uri=${model.uri}"
        )

        // Only videos use duration. They are handed off whole to compressVideo.
        if (isVideo) {
            // duration becomes compressVideo's maxFileSizeMb, the size cap in megabytes.
            compressVideo(
                model,
                compressQuality,
                duration,
                listener
            )
            return
        }

        // An edited bitmap wins even when compressQuality is null; it is then saved at its own
        // size.
        val editedBitmap = model.editedBitmap
        if (editedBitmap != null) {
            processEditedImage(model, editedBitmap, compressQuality, listener)
        } else if (compressQuality != null) {
            val target = when (compressQuality) {
                CompressQuality.STANDARD -> TargetSize(1080)
                CompressQuality.HIGH -> TargetSize(1440)
            }
            compressImage(model, target, listener)
        } else {
            copyMediaToCache(model, listener)
        }
    }

    /**
     * Processes every item received from [channel] with [processMedia], one after another, until
     * the channel is closed.
     */
    suspend fun processMedia(
        channel: ReceiveChannel<SelectedMediaItem>,
        compressQuality: CompressQuality?,
        duration: Int,
        listener: ElneTiaMediaProcessListener?
    ) {
        // The next item is received only after the previous one has finished, and all items share
        // the same quality, duration and listener; an exception from one item ends the loop.
        for (item in channel) {
            processMedia(item.media, compressQuality, duration, listener)
        }
    }

    /**
     * Decodes the image at [uri] sampled and scaled so its short side is [size] at most; null when
     * it cannot be decoded.
     */
    fun loadImageThumbnail(uri: Uri, size: Int): Bitmap? = decodeSampledBitmap(uri, size)

    // Each notify runs the notifier class for its step; callers switch to the main thread first.
    private fun notifyInitial(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        InitialProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    private fun notifyMidProgress(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        MidProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    private fun notifyHalfProgress(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        HalfProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    private fun notifyEnd(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        EndProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    private fun notifyFinished(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        FinishedProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    private fun notifyCompleted(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        CompletedProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    private fun notifyFinal(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        FinalProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    private fun notifyReady(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        ReadyProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    /**
     * Same notifier as notifyReady, so a video copy and an image copy reach the listener the same
     * way.
     */
    private fun notifyCopySucceeded(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        ReadyProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    private fun notifyCopyFailed(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        // A failed video copy uses CompletedSignalNotifier, while a failed image copy in
        // copyMediaToCache uses FinalProgressNotifier.
        CompletedSignalNotifier(listener, model, null).invokeSuspend(Unit)
    }

    /** The thumbnail is the first step of a video, before any copy or transcode. */
    private fun notifyThumbnailReady(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        InitialProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    /**
     * Same notifier as notifyEnd, so a finished transcode and a finished image compression are
     * reported the same way.
     */
    private fun notifyCompressSucceeded(listener: ElneTiaMediaProcessListener?, model: AlbumMediaModel) {
        EndProgressNotifier(listener, model, null).invokeSuspend(Unit)
    }

    companion object {
        private const val TAG = "ElneTia"
        /**
         * Quality argument for every saveBitmapToFile call here: thumbnails, edited images and
         * compressed images.
         */
        internal const val IMAGE_COMPRESS_QUALITY = 90

        /**
         * Bound to the main looper, so anything posted to it runs on the main thread.
         */
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
