package io.trtc.tuikit.atomicx.elnetia.util

import android.content.Context

/**
 * Small view helpers shared by the picker's views.
 */
object ElneTiaUtil {

    /**
     * Converts dp to whole pixels, rounded to the nearest; e.g. 24 dp at density 2.625 gives 63 px.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
