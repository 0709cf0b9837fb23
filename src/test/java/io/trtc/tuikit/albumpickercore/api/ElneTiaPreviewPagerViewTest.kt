package io.trtc.tuikit.albumpickercore.api

import android.app.Activity
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import elnetia.preview.VideoPreviewView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Robolectric's holder hands out no Surface; a device's always has one. */
@Implements(SurfaceView::class)
class ShadowSurfaceViewWithSurface : ShadowSurfaceView() {
    private val fakeSurface = Surface(SurfaceTexture(0))

    @Implementation
    public override fun getHolder(): SurfaceHolder = object : SurfaceHolder by fakeSurfaceHolder {
        override fun getSurface(): Surface = fakeSurface
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSurfaceViewWithSurface::class])
class ElneTiaPreviewPagerViewTest {
    private fun media(id: String, type: ElneTiaMediaType) =
        AlbumMediaModel(id, Uri.parse("content://x/$id"), "a", "$id.mp4", 0, 1, type, 1000)

    private fun settle(pager: View) = repeat(2) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 400, 800)
    }

    @Test
    fun showsTheCurrentMediaFollowsPagingAndTakesTapsFromVideoPages() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val store = ElneTiaStore(activity)
        val photo = media("p", ElneTiaMediaType.PHOTO)
        val video = media("v", ElneTiaMediaType.VIDEO)
        store.updatePreviewMedias(listOf(photo, video))
        store.updateCurrentPreviewMedia(video)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video.uri), ShadowMediaPlayer.MediaInfo(1000, 0))
        val pager = ElneTiaPreviewPagerView(activity, store)
        activity.setContentView(pager)
        settle(pager)

        val page = pager.getChildAt(0) as VideoPreviewView
        assertEquals(video.uri, page.videoUri)
        var clicks = 0
        var longClicks = 0
        pager.setOnClickListener { clicks++ }
        pager.setOnLongClickListener { longClicks++; true }
        page.performClick()
        assertTrue(page.isPlaying)
        page.performClick()
        assertFalse(page.isPlaying)
        assertTrue(page.performLongClick())
        assertEquals(2, clicks)
        assertEquals(1, longClicks)

        // Paging by hand makes the settled page the store's current media.
        pager.smoothScrollToPosition(0)
        settle(pager)
        assertEquals(photo, store.state.currentPreviewMedia.value)

        store.updateCurrentPreviewMedia(video)
        settle(pager)
        assertTrue(pager.getChildAt(0) is VideoPreviewView)
    }
}
