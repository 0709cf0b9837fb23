/*
 * Computes where the whole unit image must be drawn so that a normalized crop region fills the
 * view, with width and height swapped for quarter turns. It returns null for empty view or crop
 * sizes. The centering terms put the crop region's center on the view's center.
 */
package crop

import android.graphics.RectF

object CropRects {
    fun computeFittedRect(
        viewWidth: Float,
        viewHeight: Float,
        cropRect: RectF,
        rotation: Int
    ): RectF? {
        if (viewWidth <= 0f || viewHeight <= 0f) return null

        val cropWidth = cropRect.width()
        val cropHeight = cropRect.height()

        if (cropWidth <= 0f || cropHeight <= 0f) return null

        val normalizedRotation = ((rotation % 360) + 360) % 360
        val isRotated = normalizedRotation == 90 || normalizedRotation == 270

        val rotatedWidth = if (isRotated) viewHeight else viewWidth
        val rotatedHeight = if (isRotated) viewWidth else viewHeight

        val scaleX = rotatedWidth / cropWidth
        val scaleY = rotatedHeight / cropHeight

        // Example: a 1000×500 view, a crop 0.25..0.75 wide and no rotation give scaleX 2000 and
        // offsetX −500, so the crop spans 0..1000.
        val offsetX = (viewWidth - rotatedWidth) / 2f - cropRect.left * scaleX
        val offsetY = (viewHeight - rotatedHeight) / 2f - cropRect.top * scaleY

        return RectF(offsetX, offsetY, offsetX + scaleX, offsetY + scaleY)
    }
}
