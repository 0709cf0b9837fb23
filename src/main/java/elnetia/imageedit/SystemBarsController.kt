/*
 * Switches an Activity window to edge-to-edge, with a black status bar, a transparent navigation
 * bar and light bar icons. Later it puts back the colors and icon appearance it replaced.
 * hideSystemBars saves the originals only on its first call since the last restore, so repeated
 * hides keep the real originals. restoreSystemBars reapplies them and clears the saved values.
 * Both methods do nothing when the context is not an Activity.
 */
package elnetia.imageedit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.view.WindowCompat

internal class SystemBarsController(private val context: Context) {
    private var statusBarColor: Int? = null
    private var navigationBarColor: Int? = null
    private var lightStatusBars: Boolean? = null
    private var lightNavigationBars: Boolean? = null
    /**
     * True while saved values are held. A restore without a prior hide does nothing.
     */
    private var savedStyle: Boolean = false

    fun hideSystemBars() {
        val window = (context as? Activity)?.window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (!savedStyle) {
            statusBarColor = window.statusBarColor
            navigationBarColor = window.navigationBarColor
            lightStatusBars = controller.isAppearanceLightStatusBars
            lightNavigationBars = controller.isAppearanceLightNavigationBars
            savedStyle = true
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.TRANSPARENT
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }

    fun restoreSystemBars() {
        val window = (context as? Activity)?.window ?: return
        if (!savedStyle) {
            return
        }
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Decor fitting is not saved, so a restore always sets it back to true.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        statusBarColor?.let { window.statusBarColor = it }
        navigationBarColor?.let { window.navigationBarColor = it }
        lightStatusBars?.let { controller.isAppearanceLightStatusBars = it }
        lightNavigationBars?.let { controller.isAppearanceLightNavigationBars = it }

        statusBarColor = null
        navigationBarColor = null
        lightStatusBars = null
        lightNavigationBars = null
        savedStyle = false
    }
}
