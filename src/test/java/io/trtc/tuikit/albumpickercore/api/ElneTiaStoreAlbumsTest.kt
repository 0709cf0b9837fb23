/*
 * Tests ElneTiaStore's album loading, selection rules, original toggle and thumbnail loading on
 * rows in the fake media store. Each load runs until the store's impl.loaded flag is set, idling
 * the main looper meanwhile, and the result is read from state.allAlbums. The selection tests set
 * a config and read the result codes of toggleMediaSelection and toggleOriginalSelection.
 */
package io.trtc.tuikit.albumpickercore.api

import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ElneTiaStoreAlbumsTest {
    private lateinit var media: FakeMediaStore
    private lateinit var store: ElneTiaStore

    @Before
    fun setUp() {
        media = FakeMediaStore.install()
        store = ElneTiaStore(RuntimeEnvironment.getApplication())
    }

    private fun load(video: Boolean, image: Boolean): List<AlbumModel> {
        // Cleared first so the loop below waits for this load and not an earlier one.
        store.impl.loaded = false
        store.loadAllAlbums(video, image)
        while (!store.impl.loaded) {
            // Idling runs whatever the load posts to the main thread; the short sleep lets the
            // background part move on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        return store.state.allAlbums.value
    }

    private fun model(id: String, type: ElneTiaMediaType = ElneTiaMediaType.PHOTO, size: Long = 10, duration: Int = 0) =
        AlbumMediaModel(id, Uri.parse("content://x/$id"), "a", "$id.jpg", 0, size, type, duration)

    @Test
    fun loadAllAlbumsGroupsByBucketNewestFirstAndOrdersBySize() {
        media.addImage(1, "Screens", modified = 50)
        media.addImage(2, "Camera", modified = 10)
        media.addImage(3, "Camera", modified = 30)
        media.addVideo(7, "Camera", modified = 20)
        // Row 9 is the newest and reuses row 0's file, but has zero width and height.
        media.add(FakeMediaStore.Row(9, false, "Camera", 99, media.rows[0].file, "image/jpeg", 0, 0, 0))

        val both = load(video = true, image = true)
        // Camera keeps three items against Screens' one, so Camera comes first even though Screens
        // holds the photo modified at 50.
        assertEquals(listOf("Camera", "Screens"), both.map { it.albumName })
        // The row without a size is dropped; the video id is offset from the image ids.
        assertEquals(listOf("3", "10000000007", "2"), both[0].mediaModels.map { it.id })
        assertEquals(ElneTiaMediaType.VIDEO, both[0].mediaModels[1].type)
        assertEquals(media.rows[3].uri, both[0].mediaModels[1].uri)
        // The first album becomes the current one.
        assertEquals("Camera", store.state.currentAlbum.value.albumName)

        assertEquals(listOf(listOf("3", "2"), listOf("1")),
            load(video = false, image = true).map { a -> a.mediaModels.map { it.id } })
        assertEquals(listOf(listOf("10000000007")),
            load(video = true, image = false).map { a -> a.mediaModels.map { it.id } })
    }

    @Test
    fun toggleMediaSelectionAppliesCountDurationAndOriginalSizeRules() {
        store.config = ElneTiaStoreConfig(maxSelectionCount = 2, maxVideoDurationInSeconds = 10, maxOutputFileSizeInMB = 1)
        val mb = 1024L * 1024
        // At 2 MB this video is over the 1 MB limit, and at 11 s it is over the 10 s limit, so the
        // duration result is returned.
        val longBig = model("v1", ElneTiaMediaType.VIDEO, size = 2 * mb, duration = 11_000)
        assertEquals(MediaSelectionResult.VIDEO_DURATION_EXCEEDED, store.toggleMediaSelection(longBig))
        // A long video within the size limit is accepted.
        assertEquals(MediaSelectionResult.SUCCESS, store.toggleMediaSelection(model("v2", ElneTiaMediaType.VIDEO, mb, 11_000)))
        // v2's 1,048,576 bytes are not over the 1 MB limit, so original turns on.
        assertTrue(store.toggleOriginalSelection())
        assertEquals(MediaSelectionResult.FILE_SIZE_EXCEEDED, store.toggleMediaSelection(model("p1", size = mb + 1)))
        assertEquals(MediaSelectionResult.SUCCESS, store.toggleMediaSelection(model("p2")))
        // v2 and p2 already fill the limit of two.
        assertEquals(MediaSelectionResult.MAX_SELECTION_COUNT_EXCEEDED, store.toggleMediaSelection(model("p3")))
        // Toggling a selected item removes it without checks.
        assertEquals(MediaSelectionResult.SUCCESS, store.toggleMediaSelection(model("v2", size = 5 * mb)))
        assertEquals(listOf("p2"), store.state.selectedMedias.value.map { it.media.id })
    }

    @Test
    fun toggleOriginalSelectionRefusesWhileASelectedItemIsOverTheLimit() {
        store.config = ElneTiaStoreConfig(maxOutputFileSizeInMB = 1)
        store.updateSelectedMedias(listOf(SelectedMediaItem(model("big", size = 1024L * 1024 + 1))))
        // One byte over the limit is enough to refuse turning original on.
        assertFalse(store.toggleOriginalSelection())
        assertFalse(store.state.isOriginalSelected.value)
        store.updateSelectedMedias(emptyList())
        assertTrue(store.toggleOriginalSelection())
        store.updateSelectedMedias(listOf(SelectedMediaItem(model("big", size = 1024L * 1024 + 1))))
        // Turning original off succeeds even with the oversized item selected.
        assertTrue(store.toggleOriginalSelection())
        assertFalse(store.state.isOriginalSelected.value)
        // A limit of 0 means none, as in the selection rules.
        store.config = ElneTiaStoreConfig(maxOutputFileSizeInMB = 0)
        assertTrue(store.toggleOriginalSelection())
    }

    @Test
    fun loadMediaThumbnailScalesPhotosAndGivesNullForNothingReadable() {
        val photo = media.addImage(1, "a", 1, width = 400, height = 300)
        val bitmap = store.loadMediaThumbnail(photo.uri, 100)!!
        // Scaling the 300 px height to 100 gives 400 × 100 / 300 = 133.3, truncated to 133 wide.
        assertEquals(133 to 100, bitmap.width to bitmap.height)
        assertNull(store.loadMediaThumbnail(null))
        // install() disallowed invalid image data, so these bytes decode to nothing.
        assertNull(store.loadMediaThumbnail(media.addImage(2, "a", 1, bytes = "nope".toByteArray()).uri))
    }
}
