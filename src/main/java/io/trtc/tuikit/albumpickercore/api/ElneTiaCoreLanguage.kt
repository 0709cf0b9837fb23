package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import androidx.annotation.StringRes

/**
 * Text lookup for the picker's views.
 */
object ElneTiaCoreLanguage {

    /**
     * Returns the string in the app's language, that is the one the context's resources resolve.
     */
    @JvmStatic
    fun getString(context: Context, @StringRes resId: Int): String {
        return context.getString(resId)
    }
}
