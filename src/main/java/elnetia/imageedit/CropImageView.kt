/*
 * Draws a bitmap stretched into the rectangle that CropRects computes from the view size, crop
 * rect and rotation, then rotates the drawing about the view center. The setters replace the
 * bitmap or crop state and invalidate, so the next draw uses the new values. Nothing is drawn
 * until a bitmap is set, or when no fitted rect is returned.
 */
package elnetia.imageedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View
import crop.CropRects
import crop.CropState

class CropImageView(
    context: Context,
) : View(context) {

    private var sourceImage: Bitmap? = null
    private var cropState: CropState = CropState()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val matrix: Matrix = Matrix()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bmp = sourceImage ?: return
        val vw = width.toFloat()
        val vh = height.toFloat()
        val fitted = CropRects.computeFittedRect(
            vw,
            vh,
            cropState.cropRect,
            cropState.rotation
        ) ?: return

        // The x and y scales are independent, so the whole bitmap fills the fitted rect; e.g. a
        // 1000 px wide bitmap in a 500 px wide rect gives sx 0.5.
        val sx: Float = fitted.width() / bmp.width.toFloat()
        val sy: Float = fitted.height() / bmp.height.toFloat()
        matrix.reset()
        matrix.setScale(sx, sy)
        matrix.postTranslate(fitted.left, fitted.top)

        // save/restore keeps the rotation from affecting later drawing on this canvas.
        canvas.save()
        // Brings any rotation into 0..359, e.g. -90 gives ((-90 % 360) + 360) % 360 = 270.
        val rot = ((cropState.rotation % 360) + 360) % 360
        if (rot != 0) {
            canvas.rotate(rot.toFloat(), vw / 2f, vh / 2f)
        }
        canvas.drawBitmap(bmp, matrix, paint)
        canvas.restore()
    }

    internal fun setSourceImage(bitmap: Bitmap) {
        sourceImage = bitmap
        invalidate()
    }

    internal fun setCropState(state: CropState) {
        cropState = state
        invalidate()
    }
}
