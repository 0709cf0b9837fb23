package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.trtc.tuikit.atomicx.basecomponent.theme.Colors
import io.trtc.tuikit.atomicx.basecomponent.theme.Font
import io.trtc.tuikit.atomicx.basecomponent.theme.ThemeConfig
import io.trtc.tuikit.atomicx.basecomponent.theme.ThemeMode

/**
 * Theme values for the picker's views, read from the theme data (ThemeConfig, Colors, Font). One
 * instance per process; it keeps the application context only.
 */
class ElneTiaCoreTheme private constructor(context: Context) {

    private val appContext: Context = context.applicationContext ?: context

    /**
     * SYSTEM mode and no primary colour override until a caller sets another config.
     */
    var themeConfig: ThemeConfig = ThemeConfig(mode = ThemeMode.SYSTEM, primaryColor = null)

    /** Text size in sp, for buttons such as the editor's confirm button. */
    val bigFontSize: Float
        get() = BIG_FONT.size.value

    /** Text size in sp, for small labels such as a thumbnail's video duration. */
    val smallFontSize: Float
        get() = SMALL_FONT.size.value

    /** Corner radius in dp of small elements: thumbnails, buttons. */
    val smallRadius: Int = SMALL_RADIUS_DP

    /**
     * ARGB primary colour: the config's "#RRGGBB" (or "#AARRGGBB") override when set, else the
     * theme ramp's step 6 for the resolved light or dark mode.
     */
    val currentPrimaryColor: Int
        get() {
            themeConfig.primaryColor?.let { return android.graphics.Color.parseColor(it) }
            return if (isDarkMode()) Colors.ThemeDark6.toArgb() else Colors.ThemeLight6.toArgb()
        }

    // SYSTEM follows the night bit of the context's current uiMode.
    private fun isDarkMode(): Boolean = when (themeConfig.mode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.SYSTEM -> (appContext.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    companion object {
        private const val SMALL_RADIUS_DP = 4
        private val BIG_FONT = Font(16.sp, FontWeight.Medium)
        private val SMALL_FONT = Font(12.sp, FontWeight.Normal)

        @Volatile
        private var instance: ElneTiaCoreTheme? = null

        @JvmStatic
        fun getInstance(context: Context): ElneTiaCoreTheme {
            return instance ?: synchronized(this) {
                instance ?: ElneTiaCoreTheme(context).also { instance = it }
            }
        }
    }
}
