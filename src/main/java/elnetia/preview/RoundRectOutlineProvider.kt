/*
 * Gives a view an outline that is a rounded rectangle over its full current bounds, with a fixed
 * corner radius.
 */
package elnetia.preview

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
