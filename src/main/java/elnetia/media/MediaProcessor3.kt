package elnetia.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 媒体处理器。
 *
 * 唯一对外入口：[processMedia]
 *
 */
internal class MediaProcessor3(private val context: Context) {

    private companion object {
        const val TAG = "ElneTia-Processor"
        const val IMAGE_COMPRESS_QUALITY = 90
    }

    // ==================== 图片处理 ====================

    /**
     * 带 inJustDecodeBounds 的图片解码，自动 inSampleSize 下采样。
     * IO-bound 操作，可在 IO 线程调用。
     */
    private fun decodeSampledBitmap(uri: Uri, maxDimension: Int): Bitmap? {
        // Step 1: 只读边界信息
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The bounds-only pass decodes no pixels. The stream is closed after this, so each later
        // decode reopens the uri.
        context.contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, options)
        }
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight
        // Non-positive sizes mean the stream could not be opened or is not a readable image. Null
        // makes compressImage fall back to a copy.
        if (originalWidth <= 0 || originalHeight <= 0) return null

        // A non-positive maxDimension means no limit, so the image is decoded at full size.
        if (maxDimension <= 0) {
            return context.contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, null)
            }
        }

        // Step 2: 计算 inSampleSize
        val shorterSide = minOf(originalWidth, originalHeight)
        var inSampleSize = 1
        // Doubles the sample size while the shorter side stays at or above maxDimension. For
        // example, shorter side 4000 and max 1080: 2000 ≥ 1080 gives 2, then 1000 < 1080 stops, so
        // the decode is about 2000.
        if (shorterSide > maxDimension) {
            while (shorterSide / (inSampleSize * 2) >= maxDimension) {
                inSampleSize *= 2
            }
        }

        // Step 3: 解码缩放后的 Bitmap
        val decodeOptions = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
        }
        // Null if the stream cannot be reopened or decoding fails.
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
    private suspend fun processEditedImage(
        model: AlbumMediaModel,
        bitmap: Bitmap,
        compressQuality: CompressQuality?,
        listener: ElneTiaMediaProcessListener?
    ) {
        val start = System.currentTimeMillis()
        // Listener callbacks are always delivered on the main thread.
        withContext(Dispatchers.Main) { notifyHalfProgress(listener, model) }

        // A null quality means original size: the bitmap is encoded without scaling.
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
        // Only the scaled copy is recycled. The caller's editedBitmap is left alone, including
        // when scaleBitmap returns the same instance.
        if (bitmapToSave !== bitmap) {
            bitmapToSave.recycle()
        }

        // Unlike compressImage, a failed save here has no copy fallback, and the model's path is
        // left unchanged.
        if (outputPath == null) {
            Log.e(TAG, "Save edited image failed: name=${model.mediaName}")
            withContext(Dispatchers.Main) { notifyCompleted(listener, model) }
            return
        }

        model.setMediaPath(outputPath)
        model.setOrigin(false)

        val elapsed = System.currentTimeMillis() - start
        Log.i(TAG, "processEditedImage cost time $elapsed")
        // The finished callback comes at least 100 ms after the start. For example, 30 ms elapsed
        // gives a 70 ms delay.
        if (elapsed < 100) {
            delay(100 - elapsed)
        }
        withContext(Dispatchers.Main) { notifyFinished(listener, model) }
        Log.i(TAG, "Edited image saved: name=${model.mediaName}, path=$outputPath")
    }

    /**
     * 图片压缩（按 TargetSize）。IO-bound。
     */
    private suspend fun compressImage(
        model: AlbumMediaModel,
        target: TargetSize,
        listener: ElneTiaMediaProcessListener?
    ) {
        withContext(Dispatchers.Main) { notifyInitial(listener, model) }

        try {
            // 采样解码 + 缩放（IO，无需主线程）
            val bitmap = decodeSampledBitmap(model.uri!!, target.size)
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
            // Recycled before the result is checked, so both the success and the fallback paths
            // release it.
            bitmap.recycle()

            if (outputPath == null) {
                Log.e(TAG, "Save compressed image failed, fallback to copy: name=${model.mediaName}")
                copyMediaToCache(model, listener)
                return
            }

            model.setMediaPath(outputPath)
            model.setOrigin(false)
            withContext(Dispatchers.Main) { notifyEnd(listener, model) }
        } catch (t: Throwable) {
            Log.e(TAG, "Image compression failed: ${t.message}, fallback to copy, name=${model.mediaName}")
            copyMediaToCache(model, listener)
        }
    }

    /**
     * 复制媒体到缓存（不压缩）。IO-bound。
     */
    private suspend fun copyMediaToCache(
        model: AlbumMediaModel,
        listener: ElneTiaMediaProcessListener?
    ) {
        // On failure notifyFinal is sent and the media path is not set.
        val cacheFile = MediaHelper.copyToCache(model.uri!!, model.mediaName, context)
        if (cacheFile == null) {
            Log.e(TAG, "Copy media to cache failed, name=${model.mediaName}")
            withContext(Dispatchers.Main) { notifyFinal(listener, model) }
            return
        }
        model.setMediaPath(cacheFile.absolutePath)
        // The origin flag is true because the cached file is the unmodified source.
        model.setOrigin(true)
        withContext(Dispatchers.Main) { notifyReady(listener, model) }
        Log.i(TAG, "Media copy completed: name=${model.mediaName}")
    }

    // ==================== 唯一公开入口 ====================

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

        // Only videos use duration. They are handed off whole to MediaProcessor.
        if (isVideo) {
            MediaProcessor(context).compressVideo(
                model,
                compressQuality,
                duration,
                listener
            )
            return
        }

        val editedBitmap = model.editedBitmap
        // An edited bitmap takes priority over the compression setting, and a null quality copies
        // the file as is.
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
}
