/*
 * Checks that AlbumMediaLoader, reading through MediaStoreQuery from the fake provider, merges
 * image and video rows into one list ordered by modified time, newest first. With false as its
 * first argument, only the video remains. It returns null when the provider hands back no cursor.
 */
package elnetia.media

import io.trtc.tuikit.albumpickercore.api.FakeMediaStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlbumMediaLoaderTest {
    @Test
    fun loadMergesImagesAndVideosNewestFirstAndGivesNullWithoutCursor() {
        val media = FakeMediaStore.install()
        media.addImage(1, "a", modified = 10)
        media.addImage(2, "b", modified = 30)
        media.addVideo(3, "a", modified = 20)
        val query = MediaStoreQuery(RuntimeEnvironment.getApplication())

        val all = runBlocking { AlbumMediaLoader(true, query, 0, true).load() }
        // Modified times 30, 20 and 10 give image 2, then video 3, then image 1. Video id 3 comes
        // back as 10000000003.
        assertEquals(listOf("2", "10000000003", "1"), all!!.map { it.id })
        val videos = runBlocking { AlbumMediaLoader(false, query, 0, true).load() }
        assertEquals(listOf("10000000003"), videos!!.map { it.id })

        media.noCursor = true
        assertNull(runBlocking { AlbumMediaLoader(true, query, 0, true).load() })
    }
}
