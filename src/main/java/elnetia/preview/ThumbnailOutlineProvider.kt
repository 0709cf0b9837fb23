/*
 * Module-internal rounded-rectangle outline over the full view bounds, used to clip thumbnail
 * images.
 */
package elnetia.preview

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

internal class ThumbnailOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
