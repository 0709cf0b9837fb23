package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.util.TypedValue

object DimensionUtils {

    // name is the label reported when context is missing
    @JvmStatic
    fun toPixels(context: Context?, name: String, unit: Int, value: Number): Float {
        // Fails here with a message naming the value, rather than inside applyDimension.
        if (context == null) {
            throw NullPointerException(name)
        }
        // unit is a TypedValue unit constant; for example, 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(unit, value.toFloat(), context.resources.displayMetrics)
    }

    /**
     * Converts dp to pixels through toPixels.
     */
    @JvmStatic
    fun dp(context: Context?, value: Float): Float =
        toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, value)
}
