/*
 * Holds the picker's observable state as read-only StateFlows, each backed by a private
 * MutableStateFlow. Only the internal update methods can replace a value, so code outside the
 * module can only read and collect. Each update swaps in a whole new value, and collectors get a
 * new emission only when that value differs by equals. The class also holds the two factories, and
 * the store factory takes the processor it runs.
 */
package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import elnetia.media.AlbumMediaStore
import elnetia.media.MediaProcessor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ElneTiaState {
    /**
     * Factories the view model creates its processor and media store from, on first use.
     */
    internal val processorFactory = MediaProcessorFactory()
    internal val mediaStoreFactory = AlbumMediaStoreFactory()

    private val _allAlbums = MutableStateFlow<List<AlbumModel>>(emptyList())
    val allAlbums: StateFlow<List<AlbumModel>> = _allAlbums.asStateFlow()

    /**
     * Starts as a placeholder album until a caller switches to a real one.
     */
    private val _currentAlbum = MutableStateFlow<AlbumModel>(AlbumModel(""))
    val currentAlbum: StateFlow<AlbumModel> = _currentAlbum.asStateFlow()

    private val _selectedMedias = MutableStateFlow<List<SelectedMediaItem>>(emptyList())
    val selectedMedias: StateFlow<List<SelectedMediaItem>> = _selectedMedias.asStateFlow()

    private val _previewMedias = MutableStateFlow<List<AlbumMediaModel>>(emptyList())
    val previewMedias: StateFlow<List<AlbumMediaModel>> = _previewMedias.asStateFlow()

    private val _currentPreviewMedia = MutableStateFlow<AlbumMediaModel?>(null)
    val currentPreviewMedia: StateFlow<AlbumMediaModel?> = _currentPreviewMedia.asStateFlow()

    private val _isOriginalSelected = MutableStateFlow<Boolean>(false)
    val isOriginalSelected: StateFlow<Boolean> = _isOriginalSelected.asStateFlow()

    /**
     * This is a plain read-then-write flip. ElneTiaStore.toggleOriginalSelection checks the size
     * limits before it calls this to turn the option on.
     */
    internal fun toggleIsOriginalSelected() {
        _isOriginalSelected.value = !_isOriginalSelected.value
    }

    internal fun updateAllAlbums(albums: List<AlbumModel>) {
        _allAlbums.value = albums
    }

    internal fun updateCurrentAlbum(album: AlbumModel) {
        _currentAlbum.value = album
    }

    internal fun updateCurrentPreviewMedia(media: AlbumMediaModel?) {
        _currentPreviewMedia.value = media
    }

    internal fun updatePreviewMedias(medias: List<AlbumMediaModel>) {
        _previewMedias.value = medias
    }

    /**
     * Replaces the selection list as a whole. Callers build a new list, because changing the old
     * one in place would not emit.
     */
    internal fun updateSelectedMedias(medias: List<SelectedMediaItem>) {
        _selectedMedias.value = medias
    }
}

/**
 * Creates the media processor from the application context.
 */
internal class MediaProcessorFactory {
    /**
     * Each call builds a new MediaProcessor.
     */
    fun createProcessor(context: Context): MediaProcessor = MediaProcessor(context)
}

/**
 * Creates the media store around the processor it runs, so both share one processor.
 */
internal class AlbumMediaStoreFactory {
    /**
     * Each call builds a new store around the processor it is given.
     */
    fun createStore(processor: MediaProcessor): AlbumMediaStore = AlbumMediaStore(processor)
}
