/*
 * Pans the owner's image by shifting its displayRect on each scroll, then asks the owner to update
 * its transform. Scrolls are skipped during a pinch or when either axis jumps more than 300 px.
 * Flings do nothing.
 */
package elnetia.imageedit

import android.view.GestureDetector
import android.view.MotionEvent

internal class PanGestureListener(private val owner: CropZoomView) : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(
        event1: MotionEvent?,
        event2: MotionEvent,
        distanceX: Float,
        distanceY: Float,
    ): Boolean {
        if (owner.isScaling) {
            return true
        }
        // Ignore abnormally large jumps
        if (Math.abs(distanceX) > 300 || Math.abs(distanceY) > 300) {
            return true
        }
        if (owner.image != null) {
            // Scroll distances are the previous position minus the current one, so negating them
            // moves the rect with the finger.
            owner.displayRect.offset(-distanceX, -distanceY)
            owner.updateTransform()
        }
        return false
    }

    override fun onFling(
        event1: MotionEvent?,
        event2: MotionEvent,
        velocityX: Float,
        velocityY: Float,
    ): Boolean = true
}
