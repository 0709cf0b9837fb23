package crop

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CropRectsTest {
    @Test
    fun fittedRectMakesTheCropFillTheViewWithSidesSwappedWhenTurned() {
        assertEquals(RectF(-500f, 0f, 1500f, 500f), CropRects.computeFittedRect(1000f, 500f, RectF(0.25f, 0f, 0.75f, 1f), 0))
        // At 90 (or -270) the image is laid out 1000x500 about the 500x1000 view's center.
        assertEquals(RectF(-250f, 250f, 750f, 750f), CropRects.computeFittedRect(500f, 1000f, RectF(0f, 0f, 1f, 1f), 90))
        assertEquals(RectF(-250f, 250f, 750f, 750f), CropRects.computeFittedRect(500f, 1000f, RectF(0f, 0f, 1f, 1f), -270))
        assertNull(CropRects.computeFittedRect(0f, 100f, RectF(0f, 0f, 1f, 1f), 0))
        assertNull(CropRects.computeFittedRect(100f, 100f, RectF(0.5f, 0f, 0.5f, 1f), 0))
    }
}
