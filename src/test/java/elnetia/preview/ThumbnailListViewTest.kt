/*
 * Tests ThumbnailListView in a Robolectric activity. Items go in through setItems with a
 * highlighted id, and the list is laid out at 600x200. Cells are read back as ThumbnailViewHolder
 * to check which badges show, the highlight background, click routing to the listener, hiding when
 * empty and scrolling to the highlighted cell.
 */
package elnetia.preview

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThumbnailListViewTest {
    private val events = mutableListOf<String>()
    private val listener = object : ThumbnailListener {
        override fun onThumbnailClick(media: AlbumMediaModel) { events += "open ${media.id}" }
        override fun onDeleteClick(media: AlbumMediaModel) { events += "delete ${media.id}" }
    }

    /**
     * Duration is in milliseconds; the uri and file name are built from the id, so each item is
     * distinct.
     */
    private fun item(id: String, type: ElneTiaMediaType = ElneTiaMediaType.PHOTO, duration: Int = 0, pending: Boolean = false) =
        SelectedMediaItem(AlbumMediaModel(id, Uri.parse("content://x/$id"), "a", "$id.jpg", 0, 1, type, duration), pending)

    private fun show(items: List<SelectedMediaItem>, highlightId: String): ThumbnailListView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = ThumbnailListView(activity, showPlayIcon = true, listener = listener)
        activity.setContentView(list)
        list.setItems(items, highlightId)
        // Idling runs posted work such as adapter updates and scrolls; the second pass lays out
        // whatever the first one scrolled to.
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 600, 200)
        }
        return list
    }

    private fun ThumbnailListView.cell(i: Int) = findViewHolderForAdapterPosition(i) as ThumbnailViewHolder

    @Test
    fun cellsShowTheirStateAndReportClicks() {
        val video = item("v", ElneTiaMediaType.VIDEO, 65_000, pending = true)
        video.media.editedBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val list = show(listOf(item("p"), video), highlightId = "v")
        assertEquals(View.VISIBLE, list.visibility)

        val photo = list.cell(0)
        // A plain photo that is neither pending, edited nor highlighted shows none of the four
        // badges and has no background.
        val gone = listOf(photo.durationText, photo.editedMark, photo.overlay, photo.deleteButton!!)
        gone.forEach { assertEquals(View.GONE, it.visibility) }
        assertNull(photo.itemView.background)

        // The video is pending, edited and highlighted, so all four badges show and the cell gets
        // a background.
        val cell = list.cell(1)
        // 65,000 ms is 65 seconds, shown as one minute and five seconds.
        assertEquals("1:05", cell.durationText.text.toString())
        listOf(cell.durationText, cell.editedMark, cell.overlay, cell.deleteButton!!)
            .forEach { assertEquals(View.VISIBLE, it.visibility) }
        assertNotNull(cell.itemView.background)

        photo.itemView.performClick()
        cell.deleteButton!!.performClick()
        assertEquals(listOf("open p", "delete v"), events)

        // An empty list hides the whole view.
        list.setItems(emptyList(), "")
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun scrollsToTheHighlightedCell() {
        // Thirty cells cannot all fit in 600 px, so having position 29 bound while position 0 is
        // not shows that the list scrolled to the highlight.
        val list = show((0 until 30).map { item("$it") }, highlightId = "29")
        assertNotNull(list.findViewHolderForAdapterPosition(29))
        assertNull(list.findViewHolderForAdapterPosition(0))
    }
}
