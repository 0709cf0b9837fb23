/*
 * Tests ElneTiaPreviewPagerView against an ElneTiaStore. The pager shows the page for the store's
 * current preview media, and taps on a video page start, pause and restart playback through a
 * MediaPlayer. Paging by hand writes the settled media back to the store. A shadow SurfaceView
 * supplies a real Surface, and the test fires the surface callbacks by hand. The last check is
 * that a pager removed from its window stops following the store.
 */
package io.trtc.tuikit.albumpickercore.api

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import elnetia.preview.VideoPreviewView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
    /**
     * A Surface cannot be built on its own, so it wraps a SurfaceTexture.
     */
    private val fakeSurface = Surface(SurfaceTexture(0))

    /**
     * Every other holder call goes to the shadow's fake holder, so the callbacks the test fires
     * later are the ones the view registered there.
     */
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

    /**
     * Idles a second of looper time so scrolls and posted work finish, then measures and lays out
     * at 400x800; the second pass handles anything the first layout posted.
     */
    private fun settle(pager: View) = repeat(2) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 400, 800)
    }

    @Test
    fun showsTheCurrentMediaFollowsPagingAndPlaysVideoPagesOnTaps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val store = ElneTiaStore(activity)
        val shown = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        val photo = media("p", ElneTiaMediaType.PHOTO).apply { editedBitmap = shown }
        val video = media("v", ElneTiaMediaType.VIDEO)
        store.updatePreviewMedias(listOf(photo, video))
        store.updateCurrentPreviewMedia(video)
        // Gives the player shadow a 1000 ms duration and no preparation delay for the video's URI,
        // so prepare completes as the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video.uri), ShadowMediaPlayer.MediaInfo(1000, 0))
        val pager = ElneTiaPreviewPagerView(activity, store)
        activity.setContentView(pager)
        settle(pager)

        // The current media is the video, so the only laid-out child is its video page.
        val page = pager.getChildAt(0) as VideoPreviewView
        assertEquals(video.uri, page.videoUri)
        var clicks = 0
        var longClicks = 0
        pager.setOnClickListener { clicks++ }
        pager.setOnLongClickListener { longClicks++; true }
        // The first tap makes a player; it starts once the surface is there and it is prepared.
        page.performClick()
        val holder = page.surfaceView.holder
        // A lambda, so each use reads the holder's callbacks as they are at that moment.
        val surfaceCallbacks = { shadowOf(page.surfaceView).fakeSurfaceHolder.callbacks.toList() }
        surfaceCallbacks().forEach { it.surfaceCreated(holder) }
        settle(pager)
        val player = shadowOf(page.mediaPlayer)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        page.performClick()
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.state)
        page.performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertTrue(page.performLongClick())
        // Each of the three page taps also reached the pager's click listener, and the long tap
        // reached its long-click listener.
        assertEquals(3, clicks)
        assertEquals(1, longClicks)
        // The surface goes, which resets the page; a new start plays once the surface is back.
        // The released player refuses calls as a device's does.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        surfaceCallbacks().forEach { it.surfaceDestroyed(holder) }
        page.performClick()
        surfaceCallbacks().forEach { it.surfaceCreated(holder) }
        settle(pager)
        // page.mediaPlayer is read again instead of reusing player, whose player was released by
        // the reset.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(page.mediaPlayer).state)

        // Paging by hand makes the settled page the store's current media; a photo is a picture page.
        pager.smoothScrollToPosition(0)
        settle(pager)
        // The test did not tell the store which media to show; the pager set the current media
        // itself once the scroll settled.
        assertEquals(photo, store.state.currentPreviewMedia.value)
        val picture = pager.getChildAt(0)
        assertTrue(picture is ImageView && picture !is VideoPreviewView)
        // The drawn bitmap is the edited one, not an image loaded from the uri.
        assertSame(shown, ((picture as ImageView).drawable as BitmapDrawable).bitmap)

        store.updateCurrentPreviewMedia(video)
        settle(pager)
        assertTrue(pager.getChildAt(0) is VideoPreviewView)

        // Closed, as a caller closes the preview: the pager stops following the store.
        (pager.parent as ViewGroup).removeView(pager)
        store.updateCurrentPreviewMedia(photo)
        settle(pager)
        assertTrue(pager.getChildAt(0) is VideoPreviewView)
    }
}
