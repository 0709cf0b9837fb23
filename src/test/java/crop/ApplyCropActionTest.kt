package crop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import elnetia.imageedit.CropImageView
import elnetia.imageedit.CropZoomView
import elnetia.imageedit.PasterLayerView
import io.trtc.tuikit.albumpickercore.api.CropControlListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplyCropActionTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = ArrayList<CropResult?>()

    /** A crop session on a 200x100 photo whose committed state is [state], laid out at 320x470. */
    private fun session(state: CropState): CropView {
        val photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        val zoom = CropZoomView(activity)
        val processor = CropProcessor(CropImageView(activity), zoom, PasterLayerView(activity, photo), PasterLayerView(activity, photo))
        processor.cropState = state
        zoom.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        zoom.layout(0, 0, 320, 470)
        processor.update()
        zoom.image = photo
        val view = CropView(activity, zoom, processor, object : CropControlListener {
            override fun onCropSessionFinished(result: CropResult?) {
                results.add(result)
            }
        })
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 320, 470)
        return view
    }

    private fun frameTo(view: CropView, left: Float, top: Float, right: Float, bottom: Float) {
        val c = view.transformLayout.contentRect!!
        view.overlay.frameRect.set(
            c.left + (c.width() * left).toInt(), c.top + (c.height() * top).toInt(),
            c.left + (c.width() * right).toInt(), c.top + (c.height() * bottom).toInt(),
        )
        view.overlay.cropRect.set(view.overlay.frameRect)
        ApplyCropAction(view).invoke()
    }

    @Test
    fun frameOnTheTurnedPreviewIsTurnedBackAndNestedInTheOldCrop() {
        // Turned a quarter clockwise, the preview's bottom half is the photo's right half.
        val turned = session(CropState())
        RotateCropAction(turned).invoke()
        frameTo(turned, 0f, 0.5f, 1f, 1f)
        assertEquals(CropResult(CropState(), CropState(RectF(0.5f, 0f, 1f, 1f), 90)), results.last())
        assertEquals(results.last()!!.newState, turned.cropProcessor.cropState)

        // Already turned 180 and cropped to the left half: the preview's left half is that crop's
        // right half, which is the photo's second quarter.
        val old = CropState(RectF(0f, 0f, 0.5f, 1f), 180)
        frameTo(session(old), 0f, 0f, 0.5f, 1f)
        assertEquals(CropResult(old, CropState(RectF(0.25f, 0f, 0.5f, 1f), 180)), results.last())

        // An unchanged frame ends the session with no result.
        frameTo(session(old), 0f, 0f, 1f, 1f)
        assertNull(results.last())
    }
}
