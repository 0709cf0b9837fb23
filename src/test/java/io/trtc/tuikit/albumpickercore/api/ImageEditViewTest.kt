/*
 * Tests ImageEditView by driving its child views the way a user would: they click bottom-bar
 * tools, dispatch touch gestures, and use the undo, redo, crop, cancel and confirm controls. Each
 * test calls open(), which writes a PNG to the cache, makes it the store's only selected media,
 * adds the editor to the activity and lays it out at a fixed 320x470. Results are read from three
 * places: the canvas records of a fresh draw, the enabled state of undo and redo, and the edited
 * bitmap that confirm leaves on the selected media. Activity, store and theme colour are fields,
 * so each test method gets its own.
 */
package io.trtc.tuikit.albumpickercore.api

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import crop.CropView
import elnetia.imageedit.EditBottomBar
import elnetia.imageedit.EditTopBar
import elnetia.imageedit.TextEntryPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowPath
import java.io.File
import java.time.Duration

/**
 * The tests run on legacy graphics, where canvases record what is drawn instead of setting pixels:
 * drawing is checked through those records and the saved bitmap's description.
 */
@RunWith(RobolectricTestRunner::class)
class ImageEditViewTest {
    /**
     * Set up means created, started and resumed; the store and theme colour below hang off this
     * activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val store = ElneTiaStore(activity)
    /**
     * Graffiti strokes are expected to be drawn in this colour.
     */
    private val primary = ElneTiaCoreTheme.getInstance(activity).currentPrimaryColor

    /** A 200x100 (or width x height) photo file in the store's selection, opened in the editor at 320x470. */
    private fun open(width: Int = 200, height: Int = 100): ImageEditView {
        // The bitmap is left blank; the tests look at sizes and draw records, never at pixel
        // values.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val file = File(activity.cacheDir, "photo.png")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = AlbumMediaModel("1", Uri.fromFile(file), "a", "photo.png", 0L, file.length(), ElneTiaMediaType.PHOTO, 0)
        // The media must be selected before the editor opens, because confirm() reads the result
        // back from the single selected item.
        store.updateSelectedMedias(listOf(SelectedMediaItem(media)))
        return ImageEditView(activity, store, media).also {
            // Adding the editor to the content view gives it a parent, so tests can check that
            // closing removes it.
            activity.addContentView(it, ViewGroup.LayoutParams(-1, -1))
            relayout(it)
        }
    }

    private fun relayout(v: View) {
        // EXACTLY specs fix the size whatever the window is; every touch coordinate in the tests
        // relies on this 320x470 box.
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 320, 470)
    }

    /**
     * Walks depth first, the view itself before its children in child order, so index picks such
     * as [0] follow the layout order.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    private inline fun <reified T : View> View.all(): List<T> = all(T::class.java)

    /** Bottom bar tools in order: graffiti, mosaic, text, crop. */
    private fun tool(v: View, i: Int) = v.all<EditBottomBar>().single().all<ImageButton>()[i]
    /**
     * Undo is the first ImageView in the top bar and redo the second.
     */
    private fun undo(v: View) = v.all<EditTopBar>().single().all<ImageView>()[0]
    private fun redo(v: View) = v.all<EditTopBar>().single().all<ImageView>()[1]

    /** Crop toolbar icons in order: cancel, rotate, confirm. */
    private fun cropIcon(v: View, i: Int) = v.all<CropView>().single().all<ImageView>()[i]

    private fun confirm(v: View): Bitmap {
        // single() fails unless the bottom bar holds exactly one Button; the !! fails the test if
        // confirming stored no bitmap.
        v.all<EditBottomBar>().single().all<Button>().single().performClick()
        return store.state.selectedMedias.value.single().media.editedBitmap!!
    }

    /**
     * A fresh canvas per call means the record counts cover only this one draw.
     */
    private fun drawn(v: View): ShadowLegacyCanvas =
        Shadow.extract(Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)).also { v.draw(it) })

    /** Sends the touches; true when the view took the first. */
    private fun drag(v: View, vararg points: Pair<Int, Int>): Boolean {
        // All events share one down time and are spaced 20 ms apart, so they form one gesture.
        val t = SystemClock.uptimeMillis()
        return points.mapIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                // With two points the second is UP; with one point the first branch matches and
                // only DOWN is sent.
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            val e = MotionEvent.obtain(t, t + i * 20L, action, x.toFloat(), y.toFloat(), 0)
            // The result for each event is kept, and first() returns the DOWN result.
            v.dispatchTouchEvent(e).also { e.recycle() }
        }.first()
    }

    // The photo sits at 320x160 from y 148 (scale 1.6): view (40, 228) is photo pixel (25, 50).

    @Test
    fun graffitiStrokeIsDrawnInPrimaryColourAndConfirmHandsItToTheStore() {
        @Suppress("DEPRECATION")
        activity.window.statusBarColor = Color.RED
        val view = open()
        @Suppress("DEPRECATION")
        assertEquals(Color.BLACK, activity.window.statusBarColor)
        // The same button toggles the tool, as the second click shows.
        tool(view, 0).performClick()
        assertTrue(tool(view, 0).isSelected)
        // Three points send DOWN, MOVE and UP.
        drag(view, 40 to 228, 160 to 228, 280 to 228)
        tool(view, 0).performClick()
        assertFalse(tool(view, 0).isSelected)
        // With no tool the editor still takes the touch, so nothing under it gets it.
        assertTrue(drag(view, 40 to 180, 280 to 180))

        val canvas = drawn(view)
        // Only one path is recorded: the second drag, made with no tool, added no stroke.
        assertEquals(1, canvas.pathPaintHistoryCount)
        assertEquals(primary, canvas.getDrawnPathPaint(0).color)
        // Path points are in photo pixels: 40/1.6 = 25, (228-148)/1.6 = 50 and 280/1.6 = 175.
        val points = Shadow.extract<ShadowPath>(canvas.getDrawnPath(0)).points
        assertEquals(25f, points.first().x, 0.01f)
        assertEquals(50f, points.first().y, 0.01f)
        assertEquals(175f, points.last().x, 0.01f)

        val out = confirm(view)
        assertEquals(200, out.width)
        // The stroke is baked into the saved bitmap, which keeps the photo's 200 px width rather
        // than the 320 px screen width.
        assertTrue(shadowOf(out).description.contains("Path [Point("))
        assertNotNull(store.state.selectedMedias.value.single().media.mediaPath)
        assertNull(view.parent)
        // Closing restores the status bar colour that was set before the editor opened.
        @Suppress("DEPRECATION")
        assertEquals(Color.RED, activity.window.statusBarColor)
    }

    @Test
    fun mosaicStrokePaintsThePhotoShrunkToEightPixelCells() {
        val view = open()
        tool(view, 1).performClick()
        // Picking mosaic deselects graffiti, so only one tool is active at a time.
        assertFalse(tool(view, 0).isSelected)
        drag(view, 40 to 228, 280 to 228)

        val paint = drawn(view).getDrawnPathPaint(0)
        // 24 dp on screen at scale 1.6.
        assertEquals(15f, paint.strokeWidth, 0.01f)
        val local = Matrix().also { (paint.shader as BitmapShader).getLocalMatrix(it) }
        // A shader scale of 8 stretches each pixel of the shrunk copy over an 8x8 block.
        assertEquals(8f, FloatArray(9).also { local.getValues(it) }[Matrix.MSCALE_X], 0.001f)
    }

    @Test
    fun textIsPlacedOnDoneWithTheKeyboardAndBlankTextPlacesNothing() {
        val view = open()
        val imm = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        @Suppress("DEPRECATION")
        val mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        activity.window.setSoftInputMode(mode)
        fun enter(text: String, hideKeyboard: Boolean = false) {
            tool(view, 2).performClick()
            val panel = view.all<TextEntryPanel>().single()
            @Suppress("DEPRECATION")
            assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            assertTrue(imm.isSoftInputVisible)
            panel.editText.setText(text)
            if (hideKeyboard) {
                // An ime insets animation ending stands for the keyboard being closed.
                panel.dispatchWindowInsetsAnimationEnd(WindowInsetsAnimation(WindowInsets.Type.ime(), null, 0))
            } else {
                // The panel's last TextView is taken to be Done.
                panel.all<TextView>().last().performClick()
            }
            assertTrue(view.all<TextEntryPanel>().isEmpty())
            assertFalse(imm.isSoftInputVisible)
            // Both ways of ending leave the window's soft input mode as it was before entry.
            assertEquals(mode, activity.window.attributes.softInputMode)
        }
        // Each bitmap drawn onto the screen adds one "Bitmap (" to the description.
        fun bitmapsDrawn() = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }.let { shadowOf(it).description.split("Bitmap (").size }
        val photoOnly = bitmapsDrawn()
        enter("  ")
        assertFalse(undo(view).isEnabled)
        // Blank text adds neither an undo step nor a drawn bitmap.
        assertEquals(photoOnly, bitmapsDrawn())
        enter("Hi")
        assertTrue(undo(view).isEnabled)
        // Each placed text is drawn as one more bitmap.
        assertEquals(photoOnly + 1, bitmapsDrawn())
        // The keyboard going away ends the entry as Done does.
        enter("Yo", hideKeyboard = true)
        assertEquals(photoOnly + 2, bitmapsDrawn())
    }

    @Test
    fun draggedFrameSettlesAndATurnKeepsTheFramedPart() {
        // The activity lays the editor out here (the settle runs on its frames), not relayout().
        val main = shadowOf(Looper.getMainLooper())
        val view = open()
        // Idling runs the posted layout and frame work before the crop tool opens.
        main.idle()
        tool(view, 3).performClick()
        main.idle()
        val cv = view.all<CropView>().single()
        val overlay = cv.overlay
        // The frame's left edge goes to three quarters: the photo's right quarter, 50x100, is framed.
        val frame = android.graphics.Rect(overlay.frameRect)
        drag(view, frame.left to frame.centerY(), frame.left + frame.width() * 3 / 4 to frame.centerY())
        // A second of looper time lets the settle animation finish.
        main.idleFor(Duration.ofSeconds(1))
        // It settles at the zoom area's full height: less the 100 dp toolbar and two 16 dp margins.
        assertEquals(cv.transformLayout.height - 132, overlay.frameRect.height())
        cropIcon(view, 1).performClick()
        // Rotate, then confirm; the crop view closes and the crop becomes an undo step.
        cropIcon(view, 2).performClick()
        assertTrue(view.all<CropView>().isEmpty())
        assertTrue(undo(view).isEnabled)

        val out = confirm(view)
        assertEquals(100, out.width)
        // The framed 50x100 part, turned a quarter, comes out 100 wide and 50 high.
        assertEquals(50, out.height)
    }

    @Test
    fun cancelledCropChangesNothingAndKeepsTheFullSize() {
        // A photo larger than the screen shows that cancelling keeps the full resolution, not a
        // display-sized copy.
        val view = open(2400, 1200)
        tool(view, 3).performClick()
        // The crop view was added after the last layout, so it is measured again here.
        relayout(view)
        cropIcon(view, 1).performClick()
        cropIcon(view, 0).performClick()
        // A rotation followed by cancel records no undo step.
        assertFalse(undo(view).isEnabled)
        val out = confirm(view)
        assertEquals(2400, out.width)
        assertEquals(1200, out.height)
    }

    @Test
    fun undoAndRedoStepThroughStrokesAndCrops() {
        val view = open()
        tool(view, 0).performClick()
        drag(view, 40 to 228, 280 to 228)
        tool(view, 3).performClick()
        relayout(view)
        cropIcon(view, 1).performClick()
        cropIcon(view, 2).performClick()
        // At this point the history holds two steps: the stroke, then the crop.
        relayout(view)
        assertTrue(undo(view).isEnabled)
        assertFalse(redo(view).isEnabled)

        undo(view).performClick()
        assertTrue(redo(view).isEnabled)
        // The first undo removes the crop and the second removes the stroke, leaving nothing to
        // undo.
        undo(view).performClick()
        assertFalse(undo(view).isEnabled)
        assertEquals(0, drawn(view).pathPaintHistoryCount)
        redo(view).performClick()
        assertTrue(undo(view).isEnabled)
        assertTrue(redo(view).isEnabled)
        // Redo brings back only the stroke, and redo stays enabled for the crop.
        assertEquals(1, drawn(view).pathPaintHistoryCount)

        val out = confirm(view)
        assertEquals(200, out.width)
        // The crop was not redone, so the full 200x100 photo is saved.
        assertEquals(100, out.height)
    }

    @Test
    fun cancelClosesWithoutTouchingTheMedia() {
        val view = open()
        tool(view, 0).performClick()
        drag(view, 40 to 228, 280 to 228)
        // The first TextView in the top bar is taken to be cancel.
        view.all<EditTopBar>().single().all<TextView>().first().performClick()
        assertNull(view.parent)
        // Cancelling leaves the edited bitmap null even though a stroke was drawn.
        assertNull(store.state.selectedMedias.value.single().media.editedBitmap)
    }
}
