/*
 * Turns the preview by a quarter turn. It recenters the zoom view on the crop, swaps the overlay
 * frame's width and height around its center, and adds 90 to rotationDegrees. The combined
 * rotation goes only to the processor's zoom, frame and grid views. cropProcessor.cropState is
 * left for ApplyCropAction to commit.
 */
package crop

import android.graphics.Point

internal class RotateCropAction(private val cropView: CropView) : () -> Unit {
    override fun invoke() {
        val cropRect = cropView.overlay.cropRect
        val center = Point(cropRect.centerX(), cropRect.centerY())
        cropView.transformLayout.centerOn(center)

        cropView.overlay.resetRect()

        // Swap the frame's width and height around its center
        val cx = cropView.overlay.frameRect.centerX()
        val cy = cropView.overlay.frameRect.centerY()
        val oldWidth = cropView.overlay.frameRect.width()
        val oldHeight = cropView.overlay.frameRect.height()
        // Example: a 600×300 frame centered at (500, 400) becomes top 100, bottom 700, left 350,
        // right 650.
        cropView.overlay.frameRect.top = cy - oldWidth / 2
        cropView.overlay.frameRect.bottom = cropView.overlay.frameRect.top + oldWidth
        cropView.overlay.frameRect.left = cx - oldHeight / 2
        cropView.overlay.frameRect.right = cropView.overlay.frameRect.left + oldHeight
        cropView.overlay.refreshRect()
        cropView.overlay.invalidate()

        // Quarter turn, kept non-negative
        cropView.rotationDegrees = (cropView.rotationDegrees + 450) % 360

        val currentState = cropView.cropProcessor.cropState
        // Committed rotation plus the preview turn, folded into 0..359.
        val newRotation = (((currentState.rotation + cropView.rotationDegrees) % 360) + 360) % 360
        
        val newCropState = CropState(currentState.cropRect, newRotation)
        cropView.cropProcessor.zoomView.cropState = newCropState
        cropView.cropProcessor.frameView.cropState = newCropState
        cropView.cropProcessor.gridView.cropState = newCropState
        cropView.resetButton?.isEnabled = cropView.isCropChanged()
    }
}
