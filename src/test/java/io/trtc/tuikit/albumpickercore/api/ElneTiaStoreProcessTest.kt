/*
 * Tests ElneTiaStore.processSelectedMedias end to end on fake media-store rows. Each selected item
 * ends with a file in album_picker_cache, which is a resized image, a saved edit or a byte copy
 * with origin set. The listener records each progress call as id:progress:failed and notes whether
 * any call arrived off the main thread. Processing runs through runIdlingMain so its main-thread
 * steps can run while the test waits. The last test checks that updateEditedBitmap writes a JPEG
 * and updates every place the store holds the media.
 */
package io.trtc.tuikit.albumpickercore.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaFormat
import android.os.Looper
import elnetia.media.MediaStoreQuery
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ElneTiaStoreProcessTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var media: FakeMediaStore
    private lateinit var store: ElneTiaStore
    private val events = mutableListOf<String>()
    /**
     * Set once any listener call comes off the main thread, and never cleared.
     */
    private var offMain = false

    private val listener = object : ElneTiaMediaProcessListener {
        override fun onMediaProcessing(model: AlbumMediaModel, progress: Float, isFailed: Boolean) {
            offMain = offMain || Looper.myLooper() != Looper.getMainLooper()
            events += "${model.id}:$progress:$isFailed"
        }

        override fun onMediaProcessed() {
            offMain = offMain || Looper.myLooper() != Looper.getMainLooper()
            events += "done"
        }
    }

    @Before
    fun setUp() {
        media = FakeMediaStore.install()
        store = ElneTiaStore(context)
    }

    /** Queries the fake store as the picker does and selects every item. */
    private fun selectAll(): List<AlbumMediaModel> {
        // Rows come back newest first, so the row added with the higher modified time destructures
        // first.
        val all = runBlocking { MediaStoreQuery(context).queryMedia(true, true) }
        store.updateSelectedMedias(all.map { SelectedMediaItem(it) })
        return all
    }

    private fun process() = FakeMediaStore.runIdlingMain { store.processSelectedMedias(listener) }

    private fun assertInCache(model: AlbumMediaModel): File {
        val file = File(model.mediaPath!!)
        // Every output lands directly in this cache folder.
        assertEquals(File(context.cacheDir, "album_picker_cache"), file.parentFile)
        return file
    }

    private fun shortSide(file: File) =
        BitmapFactory.decodeFile(file.path).let { minOf(it.width, it.height) }

    @Test
    fun processSelectedMediasCompressesPhotosAndEndsOnceOnMain() {
        media.addImage(1, "a", 2, width = 2400, height = 1600)
        media.addImage(2, "a", 1, width = 1200, height = 900)
        val (big, small) = selectAll()
        process()
        // With the default config, the 1600 short side comes down to 1080, while 900 is already
        // below that and stays.
        assertEquals(1080, shortSide(assertInCache(big)))
        assertEquals(900, shortSide(assertInCache(small)))
        assertFalse(big.origin || small.origin)
        // Each compressed photo reports 0.1, 0.5 and 1.0, and done comes once after all items.
        assertEquals(listOf("1:0.1:false", "1:0.5:false", "1:1.0:false",
            "2:0.1:false", "2:0.5:false", "2:1.0:false", "done"), events)
        assertFalse(offMain)
    }

    @Test
    fun originalSelectedCopiesBytesAndUnreadablePhotoFallsBackToCopy() {
        val photo = media.addImage(1, "a", 2, width = 1600, height = 1600)
        val broken = media.addImage(2, "a", 1, bytes = "not an image".toByteArray())
        val (p, b) = selectAll()
        // HIGH gives a 1440 short side, as the 1600x1600 photo shows below.
        store.config = ElneTiaStoreConfig(compressQuality = CompressQuality.HIGH)
        process()
        // The broken file does not decode, so its bytes are copied unchanged and origin is true.
        assertArrayEquals(broken.file.readBytes(), assertInCache(b).readBytes())
        assertTrue(b.origin)
        assertEquals(1440, shortSide(assertInCache(p)))

        events.clear()
        assertTrue(store.toggleOriginalSelection())
        process()
        assertArrayEquals(photo.file.readBytes(), assertInCache(p).readBytes())
        assertTrue(p.origin)
        // A copy reports only 1.0 per item.
        assertEquals(listOf("1:1.0:false", "2:1.0:false", "done"), events)
    }

    @Test
    fun editedPhotoIsSavedFromItsBitmapAndVideoWithoutQualityIsCopied() {
        media.addImage(1, "a", 2, width = 40, height = 30)
        val video = media.addVideo(2, "a", 1)
        val (p, v) = selectAll()
        p.editedBitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888)
        store.toggleOriginalSelection()
        process()
        // With original selected the edit is saved at its own size.
        assertEquals(2000, shortSide(assertInCache(p)))
        // A saved edit does not count as the original, even with original selected.
        assertFalse(p.origin)
        // An mp4 video is copied as it is.
        assertArrayEquals(video.file.readBytes(), assertInCache(v).readBytes())
        assertTrue(v.origin)
        // The edited photo starts at 0.5 rather than 0.1, and the copied video goes from 0.1
        // straight to 1.0.
        assertEquals(listOf("1:0.5:false", "1:1.0:false", "10000000002:0.1:false", "10000000002:1.0:false", "done"), events)
    }

    @Test
    fun videoThatNeedsTranscodingFallsBackToCopyWhenTheTranscoderFails() {
        // Not video/mp4, so it is converted; with no codec or GL here the transcode fails.
        val source = media.addVideo(3, "a", 1)
        // Same bytes as row 3's file, but typed as a quicktime video.
        val row = media.add(FakeMediaStore.Row(4, true, "a", 1, source.file, "video/quicktime", 640, 360, 5000))
        // Gives the extractor an AVC track for this uri, so the transcoder finds a video track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, row.uri, null),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360), ByteArray(16))
        // 10000000004 is row 4's id in its video form.
        store.updateSelectedMedias(listOf(SelectedMediaItem(runBlocking { MediaStoreQuery(context).queryMedia(false, true) }
            .single { it.id == "10000000004" })))
        val v = store.state.selectedMedias.value.single().media
        process()
        // The failed output is removed: the copy is the only file left.
        assertEquals(listOf(assertInCache(v).name), File(context.cacheDir, "album_picker_cache").list()!!.toList())
        assertArrayEquals(source.file.readBytes(), File(v.mediaPath!!).readBytes())
        assertTrue(v.origin)
        assertEquals(listOf("10000000004:0.1:false", "10000000004:1.0:false", "done"), events)
    }

    @Test
    fun updateEditedBitmapSavesJpegAndUpdatesEveryCopy() {
        media.addImage(1, "a", 1)
        val m = selectAll().single()
        store.switchToAlbum(AlbumModel("a", listOf(m)))
        store.updatePreviewMedias(listOf(m))
        store.updateCurrentPreviewMedia(m)
        val edit = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)
        store.updateEditedBitmap(m, edit)

        val saved = assertInCache(m)
        assertEquals(20, BitmapFactory.decodeFile(saved.path).width)
        // A JPEG file begins with the bytes FF D8.
        assertEquals(0xFF.toByte() to 0xD8.toByte(), saved.readBytes().let { it[0] to it[1] })
        val copies = listOf(store.state.selectedMedias.value[0].media, store.state.previewMedias.value[0],
            store.state.currentPreviewMedia.value!!, store.state.currentAlbum.value.mediaModels[0])
        // The selected, preview, current-preview and album copies all point at the saved file and
        // hold the edit.
        copies.forEach {
            assertEquals(saved.path, it.uri.path)
            assertEquals(edit, it.editedBitmap)
        }

        // Clearing the edit drops the saved path and sends the uri back to the media-store row.
        store.updateEditedBitmap(m, null)
        assertNull(m.mediaPath)
        assertEquals(media.rows[0].uri, store.state.previewMedias.value[0].uri)
        assertNull(store.state.currentAlbum.value.mediaModels[0].editedBitmap)
    }
}
