/*
 * When an animation ends, clears the owner's animator reference first and then runs the callback.
 */
package elnetia.imageedit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Listener for animation end.
 */
internal class AnimationEndListener(
    private val owner: CropZoomView,
    private val callback: () -> Unit,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        owner.animator = null
        callback.invoke()
    }
}
