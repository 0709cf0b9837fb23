package elnetia.imageedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.SizeF
import android.view.View
import crop.CropRects
import crop.CropState

/**
 * A layer drawn over the photo in the photo's own pixel space, so it follows the photo through
 * every crop and rotation.
 */
internal abstract class EditLayerView(
    context: Context,
    protected val source: Bitmap,
) : View(context) {

    var cropState: CropState = CropState()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Maps photo pixels to this view's pixels; null while the view has no size.
     */
    fun contentMatrix(): Matrix? =
        boxMatrix(width.toFloat(), height.toFloat(), source.width, source.height, cropState)

    /**
     * Draws the layer in photo pixels.
     */
    abstract fun drawContent(canvas: Canvas)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val matrix = contentMatrix() ?: return
        canvas.save()
        canvas.concat(matrix)
        drawContent(canvas)
        canvas.restore()
    }

    companion object {
        /**
         * The size in pixels of the state's crop of an image, sides swapped when turned a quarter.
         */
        fun croppedSize(imageWidth: Int, imageHeight: Int, state: CropState): SizeF {
            val w = state.cropRect.width() * imageWidth
            val h = state.cropRect.height() * imageHeight
            return if ((((state.rotation % 360) + 360) % 360) % 180 != 0) SizeF(h, w) else SizeF(w, h)
        }

        /**
         * Maps an image of imageWidth by imageHeight pixels into a box so that the state's crop
         * fills the box, turned by its rotation about the box center, as CropImageView draws it.
         * Null for a box or crop with no area.
         */
        fun boxMatrix(boxWidth: Float, boxHeight: Float, imageWidth: Int, imageHeight: Int, state: CropState): Matrix? {
            val fitted = CropRects.computeFittedRect(boxWidth, boxHeight, state.cropRect, state.rotation)
                ?: return null
            val rot = ((state.rotation % 360) + 360) % 360
            return Matrix().apply {
                setScale(fitted.width() / imageWidth, fitted.height() / imageHeight)
                postTranslate(fitted.left, fitted.top)
                postRotate(rot.toFloat(), boxWidth / 2f, boxHeight / 2f)
            }
        }
    }
}
