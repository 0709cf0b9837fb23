package elnetia.imageedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * The text layer: each placed text is a [PasterInfo] drawn at its normalized center and size,
 * turned by its rotation.
 */
internal class PasterLayerView(context: Context, source: Bitmap) : EditLayerView(context, source) {

    val pasters = ArrayList<PasterInfo>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    override fun drawContent(canvas: Canvas) {
        val w = source.width
        val h = source.height
        for (paster in pasters) {
            val halfWidth = paster.widthNorm * w / 2f
            val halfHeight = paster.heightNorm * h / 2f
            canvas.save()
            canvas.translate(paster.centerXNorm * w, paster.centerYNorm * h)
            canvas.rotate(paster.rotation)
            canvas.drawBitmap(paster.bitmap, null, RectF(-halfWidth, -halfHeight, halfWidth, halfHeight), paint)
            canvas.restore()
        }
    }
}
