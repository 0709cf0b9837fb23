/*
 * A ViewModel front end over ElneTiaViewModel: state and config calls go to impl, and impl's store
 * does the thumbnail, album and processing work. Selection changes go through toggleMediaSelection
 * and toggleOriginalSelection. Both check the limits in config at call time, turning megabytes
 * into bytes as MB × 1024 × 1024, and they update state only when every check passes.
 * updateEditedBitmap saves an edited image and writes the new uri and path into the selection, the
 * preview list, the current preview and the current album, each matched by media id.
 * processSelectedMedias reads the selection and the original flag at the moment it is called.
 */
package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import elnetia.media.ElneTiaViewModel
import elnetia.media.MediaHelper
import elnetia.media.MediaProcessor
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.io.File

class ElneTiaStore(context: Context) : ViewModel() {

    /**
     * Built from the application context, so impl never holds the context that was passed in.
     */
    internal val impl = ElneTiaViewModel(context.applicationContext)

    val state: ElneTiaState
        get() = impl.state

    /**
     * The limit checks below read this on every call, so a new config applies from the next
     * toggle.
     */
    var config: ElneTiaStoreConfig
        get() = impl.storeConfig
        set(value) {
            impl.storeConfig = value
        }

    /**
     * Returns null for a null uri or on any Throwable. A MIME type starting with "video/" takes
     * the video thumbnail path, and every other type, including an unknown (null) one, is loaded
     * as an image at the given size.
     */
    fun loadMediaThumbnail(uri: Uri?, size: Int = 100): Bitmap? {
        val processor = impl.store.processor
        if (uri == null) {
            return null
        }
        return try {
            val type = processor.context.contentResolver.getType(uri)
            if (type != null && type.startsWith("video/")) {
                MediaHelper.loadVideoThumbnail(processor.context, uri, size)
            } else {
                processor.loadImageThumbnail(uri, size)
            }
        } catch (e: Throwable) {
            Log.e("ElneTia-Processor", "loadMediaThumbnail failed: " + e.message)
            null
        }
    }

    /**
     * When original is on, the quality passed is null; otherwise it is the configured quality, for
     * example STANDARD. The size limit is passed in both cases.
     */
    suspend fun processSelectedMedias(listener: ElneTiaMediaProcessListener) {
        val isOriginalSelected = impl.state.isOriginalSelected.value
        val compressQuality = impl.storeConfig.compressQuality
        val resolvedCompressQuality = if (isOriginalSelected) null else compressQuality
        impl.store.processMedias(
            impl.state.selectedMedias.value,
            resolvedCompressQuality,
            impl.storeConfig.maxOutputFileSizeInMB,
            listener
        )
    }

    /**
     * Returns before the query finishes. The query runs in impl's viewModelScope, so it is
     * cancelled when impl is cleared.
     */
    fun loadAllAlbums(isWithVideo: Boolean = true, isWithImage: Boolean = true) {
        Log.i("ElneTiaCore", "ElneTiaCore version: 1.0.0.7")
        impl.viewModelScope.launch {
            impl.queryAllAlbums(isWithVideo, isWithImage)
        }
    }

    fun switchToAlbum(album: AlbumModel) {
        impl.state.updateCurrentAlbum(album)
    }

    fun updateSelectedMedias(medias: List<SelectedMediaItem>) {
        impl.state.updateSelectedMedias(medias)
    }

    /**
     * Matches by id. A selected item is removed with no checks. An unselected item must pass, in
     * order, the count, the video-duration-with-size and the original-size checks before it is
     * added.
     */
    fun toggleMediaSelection(media: AlbumMediaModel): MediaSelectionResult {
        val list = impl.state.selectedMedias.value.toMutableList()
        val index = list.indexOfFirst { it.media.id == media.id }

        if (index >= 0) {
            list.removeAt(index)
        } else {
            // With the default of 9, adding a tenth item returns this result and leaves the
            // selection unchanged.
            if (list.size >= impl.storeConfig.maxSelectionCount) {
                return MediaSelectionResult.MAX_SELECTION_COUNT_EXCEEDED
            }

            // A video is refused only when three things hold: the duration limit is on, its
            // millisecond duration exceeds seconds × 1000, and a size limit is on and exceeded.
            // For example, with a 600 s limit (600000 ms) and 100 MB (104857600 bytes), a 700000
            // ms video of 150 MB is refused, but the same video at 50 MB is accepted.
            if (impl.storeConfig.maxVideoDurationInSeconds > 0 &&
                media.type == ElneTiaMediaType.VIDEO) {
                if (media.duration > 0 &&
                    media.duration > impl.storeConfig.maxVideoDurationInSeconds * 1000) {
                    if (impl.storeConfig.maxOutputFileSizeInMB > 0) {
                        val maxSizeBytes = impl.storeConfig.maxOutputFileSizeInMB.toLong() * 1024 * 1024
                        if (media.size > maxSizeBytes) {
                            return MediaSelectionResult.VIDEO_DURATION_EXCEEDED
                        }
                    }
                }
            }

            // With original on and a 100 MB limit, any item over 104857600 bytes is refused
            // whatever its type.
            if (impl.state.isOriginalSelected.value && impl.storeConfig.maxOutputFileSizeInMB > 0) {
                val maxSizeBytes = impl.storeConfig.maxOutputFileSizeInMB.toLong() * 1024 * 1024
                if (media.size > maxSizeBytes) {
                    return MediaSelectionResult.FILE_SIZE_EXCEEDED
                }
            }

            list.add(SelectedMediaItem(media))
        }
        // Reached on removal or a successful add. Every refusal returns earlier and leaves state
        // untouched.
        impl.state.updateSelectedMedias(list)
        return MediaSelectionResult.SUCCESS
    }

    fun updatePreviewMedias(medias: List<AlbumMediaModel>) {
        impl.state.updatePreviewMedias(medias)
    }

    fun updateCurrentPreviewMedia(media: AlbumMediaModel?) {
        impl.state.updateCurrentPreviewMedia(media)
    }

    /**
     * Turning original on returns false and changes nothing if any selected item is over the size
     * limit, where a limit of 0 or below means none; turning it off always succeeds.
     */
    fun toggleOriginalSelection(): Boolean {
        // The check runs only when turning original on.
        if (!impl.state.isOriginalSelected.value && impl.storeConfig.maxOutputFileSizeInMB > 0) {
            val maxSizeBytes = impl.storeConfig.maxOutputFileSizeInMB.toLong() * 1024 * 1024
            val allWithinLimit = impl.state.selectedMedias.value.all {
                it.media.size <= maxSizeBytes
            }
            if (!allWithinLimit) {
                return false
            }
        }
        impl.state.toggleIsOriginalSelected()
        return true
    }

    /**
     * A null bitmap clears the edit: the path becomes null and the uri falls back to the uri of
     * the passed media.
     */
    fun updateEditedBitmap(media: AlbumMediaModel, editedBitmap: Bitmap?) {
        val savedPath = if (editedBitmap != null) {
            MediaHelper.saveBitmapToFile(
                bitmap = editedBitmap,
                mediaName = media.mediaName,
                context = impl.appContext,
                quality = MediaProcessor.IMAGE_COMPRESS_QUALITY,
                suffix = ".jpg"
            )
        } else {
            null
        }
        // A saved file is exposed as a file-scheme Uri built from its path.
        val updatedUri = savedPath?.let { Uri.fromFile(File(it)) } ?: media.uri

        val updatedSelected = impl.state.selectedMedias.value.map {
            if (it.media.id == media.id) {
                it.copy(media = it.media.copy(uri = updatedUri, mediaPath = savedPath, editedBitmap = editedBitmap))
            } else {
                it
            }
        }
        impl.state.updateSelectedMedias(updatedSelected)

        val updatedPreview = impl.state.previewMedias.value.map {
            if (it.id == media.id) {
                it.copy(uri = updatedUri, mediaPath = savedPath, editedBitmap = editedBitmap)
            } else {
                it
            }
        }
        impl.state.updatePreviewMedias(updatedPreview)

        impl.state.currentPreviewMedia.value?.let { current ->
            if (current.id == media.id) {
                impl.state.updateCurrentPreviewMedia(
                    current.copy(uri = updatedUri, mediaPath = savedPath, editedBitmap = editedBitmap)
                )
            }
        }

        val currentAlbum = impl.state.currentAlbum.value
        // Only the current album is patched, and only if it holds this id. allAlbums is not
        // updated here.
        val mediaIndex = currentAlbum.mediaModels.indexOfFirst { it.id == media.id }
        if (mediaIndex >= 0) {
            val updatedList = currentAlbum.mediaModels.toMutableList()
            val updatedMedia = updatedList[mediaIndex].copy(
                uri = updatedUri,
                mediaPath = savedPath,
                editedBitmap = editedBitmap
            )
            updatedList[mediaIndex] = updatedMedia
            impl.state.updateCurrentAlbum(currentAlbum.copy(mediaModels = updatedList))
        }

        // Also changes the passed object in place, so callers still holding it see the bitmap and
        // path, though its uri stays as it was.
        media.editedBitmap = editedBitmap
        media.mediaPath = savedPath
    }
}
