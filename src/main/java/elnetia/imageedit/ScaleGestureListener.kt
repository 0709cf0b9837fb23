/*
 * Turns pinch gestures into zoom and pan of the owner's displayRect. It scales about the gesture
 * focus and follows focus movement. onScaleBegin stops any running animation and sets isScaling so
 * PanGestureListener ignores scrolls, and onScaleEnd clears the flag 200 ms later. Scale is kept
 * between a floor (0.5 when clipRect equals imageRect, otherwise 0.1) and 4.0. In the first case,
 * the image is then shifted so it leaves no gap at any edge it fully covers.
 */
package elnetia.imageedit

import android.view.ScaleGestureDetector
import kotlin.math.abs

internal class ScaleGestureListener(private val owner: CropZoomView) : ScaleGestureDetector.OnScaleGestureListener {
    override fun onScale(
        detector: ScaleGestureDetector,
    ): Boolean {
        var factor = detector.scaleFactor
        if (factor.isNaN() || factor.isInfinite()) {
            return true
        }

        // Dampen the scale factor
        factor = (factor - 1.0f) * 0.85f + 1.0f

        val currentScale = owner.scale
        val targetScale = currentScale * factor

        val minScale = if (owner.clipRect == owner.imageRect) {
            0.5f
        } else {
            0.1f
        }
        val maxScale = 4.0f

        // Clamps by recomputing the factor. For example, scale 3.8 with factor 1.1 would reach
        // 4.18, so the factor becomes 4.0 / 3.8 ≈ 1.053.
        if (targetScale < minScale) {
            factor = minScale / currentScale
        } else if (targetScale > maxScale) {
            factor = maxScale / currentScale
        }

        val focusX = detector.focusX
        val focusY = detector.focusY

        val dx = focusX - owner.lastFocusX
        val dy = focusY - owner.lastFocusY

        if (owner.image != null) {
            if (abs(factor - 1.0f) >= 0.0001f) {
                val dRect = owner.displayRect
                // Each edge becomes focus + (edge − focus) × factor, so the point under the
                // fingers stays fixed.
                dRect.set(
                    focusX + dRect.left * factor - focusX * factor,
                    focusY + dRect.top * factor - focusY * factor,
                    focusX + dRect.right * factor - focusX * factor,
                    focusY + dRect.bottom * factor - focusY * factor
                )

                owner.scale = owner.scale * factor
            }

            // Moving both fingers together also pans, by the focus change since the last event.
            if (dx != 0f || dy != 0f) {
                owner.displayRect.offset(dx, dy)
            }
            owner.updateTransform()
        }
        owner.lastFocusX = detector.focusX
        owner.lastFocusY = detector.focusY

        // Fix image position
        if (owner.clipRect == owner.imageRect) {
            val imageRect = owner.imageRect ?: return true
            val displayRect = owner.displayRect

            var deltaX = 0f
            var deltaY = 0f

            // fix horizontal
            if (displayRect.width() >= imageRect.width()) {
                if (displayRect.left > imageRect.left) {
                    deltaX = imageRect.left - displayRect.left
                } else if (displayRect.right < imageRect.right) {
                    deltaX = imageRect.right - displayRect.right
                }
            }

            // fix vertical
            if (displayRect.height() >= imageRect.height()) {
                if (displayRect.top > imageRect.top) {
                    deltaY = imageRect.top - displayRect.top
                } else if (displayRect.bottom < imageRect.bottom) {
                    deltaY = imageRect.bottom - displayRect.bottom
                }
            }

            if (deltaX != 0f || deltaY != 0f) {
                displayRect.offset(deltaX, deltaY)
                owner.updateTransform()
            }
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        owner.stopAnimation()
        owner.isScaling = true
        owner.lastFocusX = detector.focusX
        owner.lastFocusY = detector.focusY
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // Scrolls stay ignored for 200 ms after the pinch. If the view has no handler, the flag is
        // not cleared here.
        owner.handler?.postDelayed(
            {
                owner.isScaling = false
            },
            200,
        )
    }
}
