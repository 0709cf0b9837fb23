/*
 * When the overlay's fade animation ends, clears its fading flag and animator reference and
 * redraws it.
 */
package crop

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class OverlayFadeListener(private val overlay: CropOverlay) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        overlay.isFading = false
        overlay.fadeAnimator = null
        overlay.invalidate()
    }
}
