/*
 * Commits the crop session when confirmed. It turns the overlay frame into a rect normalized to
 * the displayed content, then undoes the preview rotation. It then maps that rect into the
 * previous crop, so the stored crop stays in unrotated image coordinates. The new CropState is
 * written to cropView.cropProcessor and update() runs before the listener is told, so listeners
 * see the committed state. The listener gets the old and new states, or null when nothing changed;
 * a null content rect means no listener call at all.
 */
package crop

import android.graphics.Rect
import android.graphics.RectF

internal class ApplyCropAction(private val cropView: CropView) : () -> Unit {
    override fun invoke() {
        // An unchanged session ends with a null result and touches no state: no pending quarter
        // turn, and every frame edge within 2 px of the content.
        if (!cropView.isCropChanged()) {
            cropView.listener.onCropSessionFinished(null)
        } else {
            val displayedContentRect: Rect? = cropView.transformLayout.contentRect
            if (displayedContentRect != null) {
                val cropFrame = cropView.overlay.frameRect
                
                // Frame edges made relative to the content's top-left, still in pixels. Dividing
                // by the content size below gives 0..1 fractions, e.g. a frame left of 300 over a
                // content left of 100 and width 800 gives 0.25.
                val relativeCropRect = Rect(
                    cropFrame.left - displayedContentRect.left,
                    cropFrame.top - displayedContentRect.top,
                    cropFrame.right - displayedContentRect.left,
                    cropFrame.bottom - displayedContentRect.top
                )
                
                val displayedWidth = displayedContentRect.width()
                val displayedHeight = displayedContentRect.height()
                
                val normalizedRect = RectF(
                    relativeCropRect.left / displayedWidth.toFloat(),
                    relativeCropRect.top / displayedHeight.toFloat(),
                    relativeCropRect.right / displayedWidth.toFloat(),
                    relativeCropRect.bottom / displayedHeight.toFloat()
                )
                
                // Committed plus uncommitted rotation, folded into 0..359 even when either part is
                // negative.
                val totalRotation = (((cropView.rotationDegrees + cropView.cropProcessor.cropState.rotation) % 360) + 360) % 360
                
                // Undo the preview rotation to get the rect in unrotated image space
                val rotateDegrees = ((360 - totalRotation) % 360 + 360) % 360
                
                // Only exact quarter turns match; any other angle leaves the rect as it is.
                // Example for 270 (a total of 90): (0.1, 0.2, 0.5, 0.6) becomes (0.2, 0.5, 0.6,
                // 0.9).
                val transformedRect = when ((rotateDegrees % 360 + 360) % 360) {
                    90 -> RectF(
                        1f - normalizedRect.bottom,
                        normalizedRect.left,
                        1f - normalizedRect.top,
                        normalizedRect.right
                    )
                    180 -> RectF(
                        1f - normalizedRect.right,
                        1f - normalizedRect.bottom,
                        1f - normalizedRect.left,
                        1f - normalizedRect.top
                    )
                    270 -> RectF(
                        normalizedRect.top,
                        1f - normalizedRect.right,
                        normalizedRect.bottom,
                        1f - normalizedRect.left
                    )
                    else -> RectF(
                        normalizedRect.left,
                        normalizedRect.top,
                        normalizedRect.right,
                        normalizedRect.bottom
                    )
                }
                
                val currentState = cropView.cropProcessor.cropState
                val oldCropRect = currentState.cropRect
                
                // Map into the previously cropped region
                // Example: an old crop of 0.5..1 (width 0.5) with a new left of 0.2 gives 0.5 +
                // 0.2 × 0.5 = 0.6.
                val baseWidth = oldCropRect.right - oldCropRect.left
                val baseHeight = oldCropRect.bottom - oldCropRect.top
                
                val newLeft = oldCropRect.left + transformedRect.left * baseWidth
                val newTop = oldCropRect.top + transformedRect.top * baseHeight
                val newRight = oldCropRect.left + transformedRect.right * baseWidth
                val newBottom = oldCropRect.top + transformedRect.bottom * baseHeight
                
                val newCropRect = RectF(newLeft, newTop, newRight, newBottom)
                val newCropState = CropState(newCropRect, totalRotation)

                var controlResult: CropResult? = null
                // CropState is a data class, so this compares rect values and rotation. An
                // identical result still refreshes the processor but reports null.
                if (newCropState != currentState) {
                    cropView.cropProcessor.cropState = newCropState
                    cropView.cropProcessor.update()
                    controlResult = CropResult(currentState, newCropState)
                } else {
                    cropView.cropProcessor.update()
                }

                cropView.listener.onCropSessionFinished(controlResult)
            }
        }
    }
}
