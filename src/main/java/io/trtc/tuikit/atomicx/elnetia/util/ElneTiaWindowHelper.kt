/*
 * Adapts an activity window while a picker view is shown. It switches soft input to resize mode
 * and pads chosen views to follow the keyboard animation. When the picker reaches the status or
 * navigation bar, it recolors that bar and adds fill views over the inset strip. All state lives
 * in this one object: the saved original values, weak references to the picker and fill views, and
 * flags for which bars are touched. setupEdgeToEdge must run before applySystemBarColor or
 * setFillViewColor, since both act only on what it records; restoreSystemBarColor puts back the
 * saved values and clears everything, as restoreSoftInputMode does for applySoftInputMode.
 */
package io.trtc.tuikit.atomicx.elnetia.util

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

import java.lang.ref.WeakReference

internal object ElneTiaWindowHelper {

    private const val TAG = "ElneTiaWindowHelper"
    /**
     * Pixel slack when deciding whether a picker edge reaches a bar: with an 80 px status bar, a
     * layout top of 84 still counts as touching, but 86 does not.
     */
    private const val EDGE_TOLERANCE = 5

    /** Original soft input mode before setup, to be restored on exit */
    private var originalSoftInputMode: Int? = null

    /** Original system bar icon appearance before confirm edge-to-edge, to be restored on exit */
    private var originalLightStatusBars: Boolean? = null
    /**
     * Null means nothing was saved, and restoreSystemBarColor then leaves that attribute alone.
     */
    private var originalLightNavigationBars: Boolean? = null
    private var originalStatusBarColor: Int? = null
    private var originalNavigationBarColor: Int? = null

    /**
     * Held weakly so this object does not keep views alive after they leave the hierarchy.
     */
    private var pickerViewRef: WeakReference<FrameLayout>? = null
    private var statusBarFillViewRef: WeakReference<View>? = null
    private var navigationBarFillViewRef: WeakReference<View>? = null
    /**
     * Set by setupEdgeToEdge and checked by applySystemBarColor, which does nothing while both are
     * false.
     */
    private var touchesStatusBar = false
    private var touchesNavigationBar = false
    /**
     * Makes originals be captured once per setup/restore cycle, so a repeated setupEdgeToEdge does
     * not save colors that applySystemBarColor already changed.
     */
    private var isDetected = false

    @Suppress("DEPRECATION")
    fun applySoftInputMode(
        activity: Activity?,
        containerView: View,
        paddingTargets: Array<View>,
        onImeHidden: () -> Unit,
    ) {
        val window = activity?.window ?: return

        // Only the first call saves, so repeated calls without a restore keep the mode from before
        // all of them.
        if (originalSoftInputMode == null) {
            originalSoftInputMode = window.attributes.softInputMode
        }

        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
        )

        // Replaces any insets animation callback already set on containerView.
        ViewCompat.setWindowInsetsAnimationCallback(
            containerView,
            SoftInputAnimationCallback(containerView, paddingTargets, onImeHidden),
        )
    }

    /**
     * During IME animation, syncs keyboard height to padding for all given targets.
     * When the IME animation ends with the IME hidden, clears padding and notifies [onImeHidden].
     */
    class SoftInputAnimationCallback(
        private val containerView: View,
        private val paddingTargets: Array<View>,
        private val onImeHidden: () -> Unit,
    ) : WindowInsetsAnimationCompat.Callback(
        DISPATCH_MODE_STOP,
    ) {
        /**
         * Created with DISPATCH_MODE_STOP, so descendants of containerView do not receive these
         * animation events.
         */
        override fun onProgress(
            insets: WindowInsetsCompat,
            runningAnimations: MutableList<WindowInsetsAnimationCompat>,
        ): WindowInsetsCompat {
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Subtracting the navigation bar gives the keyboard height above it: an IME inset of
            // 900 and a bar of 120 give 780 px of padding, and the floor of 0 covers an IME
            // shorter than the bar.
            val bottomPadding = (imeInsets.bottom - navInsets.bottom).coerceAtLeast(0)
            updateTargetsBottomPadding(bottomPadding)
            return insets
        }

        override fun onEnd(animation: WindowInsetsAnimationCompat) {
            val rootInsets = ViewCompat.getRootWindowInsets(containerView)
            // If the root insets are unavailable, the IME is treated as visible, so neither the
            // padding reset nor onImeHidden runs.
            val imeVisible = rootInsets?.isVisible(WindowInsetsCompat.Type.ime()) ?: true
            if (!imeVisible) {
                updateTargetsBottomPadding(0)
                onImeHidden()
            }
        }

        private fun updateTargetsBottomPadding(bottom: Int) {
            // Only bottom padding changes; the other three sides keep their current values.
            paddingTargets.forEach { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, bottom) }
        }
    }

    @Suppress("DEPRECATION")
    fun restoreSoftInputMode(
        activity: Activity?,
        containerView: View,
        vararg paddingTargets: View,
    ) {
        val window = activity?.window ?: return
        // Clearing the saved mode lets the next applySoftInputMode capture a fresh one.
        originalSoftInputMode?.let { window.setSoftInputMode(it) }
        originalSoftInputMode = null

        // Removing the callback stops the padding from tracking later keyboard animations.
        ViewCompat.setWindowInsetsAnimationCallback(containerView, null)
        paddingTargets.forEach { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, 0) }
    }

    fun applySystemBarColor(activity: Activity?, backgroundColor: Int) {
        // Nothing to color unless setupEdgeToEdge found the picker touching a bar.
        if (!touchesStatusBar && !touchesNavigationBar) return

        // A light background gets dark bar icons, because the controller's light-appearance flag
        // selects dark icons.
        val isLight = isColorLight(backgroundColor)
        val window = activity?.window
        if (window != null) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            if (touchesStatusBar) {
                @Suppress("DEPRECATION")
                window.statusBarColor = backgroundColor
                controller.isAppearanceLightStatusBars = isLight
            }
            if (touchesNavigationBar) {
                @Suppress("DEPRECATION")
                window.navigationBarColor = backgroundColor
                controller.isAppearanceLightNavigationBars = isLight
            }
        }
        // Fill views are recolored even when there is no window.
        if (touchesStatusBar) {
            statusBarFillViewRef?.get()?.setBackgroundColor(backgroundColor)
        }
        if (touchesNavigationBar) {
            navigationBarFillViewRef?.get()?.setBackgroundColor(backgroundColor)
        }
    }

    @Suppress("DEPRECATION")
    fun restoreSystemBarColor(activity: Activity?, callerPickerView: View? = null) {
        val currentPickerView = pickerViewRef?.get()
        // When the caller passes its picker but a different picker is registered now, it returns,
        // so an older picker's teardown cannot undo a newer setup; a null on either side lets it
        // proceed.
        if (callerPickerView != null && currentPickerView != null && callerPickerView !== currentPickerView) return

        val window = activity?.window
        if (window != null) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            originalLightStatusBars?.let { controller.isAppearanceLightStatusBars = it }
            originalLightNavigationBars?.let { controller.isAppearanceLightNavigationBars = it }
            // Colors are saved only for bars that were touched, so the untouched bar is left as
            // is.
            originalStatusBarColor?.let { window.statusBarColor = it }
            originalNavigationBarColor?.let { window.navigationBarColor = it }
        }

        // Vertical padding goes back to 0 and clipping is turned back on, reversing what
        // setupEdgeToEdge set.
        pickerViewRef?.get()?.let { picker ->
            picker.setPadding(picker.paddingLeft, 0, picker.paddingRight, 0)
            picker.clipChildren = true
            picker.clipToPadding = true
        }
        originalLightStatusBars = null
        originalLightNavigationBars = null
        originalStatusBarColor = null
        originalNavigationBarColor = null
        pickerViewRef = null
        statusBarFillViewRef = null
        navigationBarFillViewRef = null
        touchesStatusBar = false
        touchesNavigationBar = false
        isDetected = false
    }

    /**
     * Colors both fill views regardless of the touch flags, and does nothing if none exist.
     */
    fun setFillViewColor(color: Int) {
        statusBarFillViewRef?.get()?.setBackgroundColor(color)
        navigationBarFillViewRef?.get()?.setBackgroundColor(color)
    }

    @Suppress("DEPRECATION")
    fun setupEdgeToEdge(activity: Activity?, pickerView: View) {
        // Reset previous call
        pickerViewRef?.get()?.let { prev ->
            prev.setPadding(prev.paddingLeft, 0, prev.paddingRight, 0)
            prev.clipChildren = true
            prev.clipToPadding = true
        }
        statusBarFillViewRef = null
        navigationBarFillViewRef = null
        pickerViewRef = null

        // A detached view has no root insets, so both heights become 0, no bar is touched, and the
        // method returns below.
        val insets = ViewCompat.getRootWindowInsets(pickerView)
        val statusBarHeight = insets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        val navBarHeight = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        val layoutTop = getLayoutTopInWindow(pickerView)
        val layoutBottom = layoutTop + pickerView.height
        val windowHeight = pickerView.rootView.height

        Log.i(TAG, "setup edge to edge: statusBarHeight=$statusBarHeight, navBarHeight=$navBarHeight, layoutTop=$layoutTop, layoutBottom=$layoutBottom, windowHeight=$windowHeight")

        // Example: with an 80 px status bar, a layout top of 0 or 85 touches and 86 does not.
        touchesStatusBar = statusBarHeight > 0 && layoutTop <= statusBarHeight + EDGE_TOLERANCE
        // Example: with a 2400 px window and a 120 px navigation bar, a layout bottom of 2275 or
        // more touches.
        touchesNavigationBar = navBarHeight > 0 && layoutBottom >= windowHeight - navBarHeight - EDGE_TOLERANCE

        if (!touchesStatusBar && !touchesNavigationBar) return

        val window = activity?.window ?: return

        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Both light-appearance flags are saved, but only the colors of touched bars.
        if (!isDetected) {
            isDetected = true
            originalLightStatusBars = controller.isAppearanceLightStatusBars
            originalLightNavigationBars = controller.isAppearanceLightNavigationBars
            if (touchesStatusBar) originalStatusBarColor = window.statusBarColor
            if (touchesNavigationBar) originalNavigationBarColor = window.navigationBarColor
        }

        // Fill views need a FrameLayout; other views get bar recoloring only.
        val picker = pickerView as? FrameLayout ?: return

        // Only fill the inset area NOT already covered by layout margin
        val statusFill = if (touchesStatusBar && layoutTop < statusBarHeight) {
            // Example: bar 80 and layout top 0 give 80; top 30 gives 50; top 82, inside the
            // tolerance only, gives 0.
            statusBarHeight - layoutTop
        } else 0
        val navFill = if (touchesNavigationBar && layoutBottom > windowHeight - navBarHeight) {
            // Example: window 2400, bar 120 and layout bottom 2400 give a 120 px fill.
            layoutBottom - (windowHeight - navBarHeight)
        } else 0

        // A picker touching only within tolerance gets no fill views, yet its flags stay set, so
        // the bar colors still apply.
        if (statusFill <= 0 && navFill <= 0) return

        if (statusFill > 0) {
            // The picker's top padding becomes statusFill below, so FrameLayout places this child
            // at padding plus margin, which is 0, covering the padded strip.
            val view = createFillView(picker, statusFill, isTop = true, marginOffset = -statusFill)
            statusBarFillViewRef = WeakReference(view)
            picker.addView(view)
        }

        if (navFill > 0) {
            val view = createFillView(picker, navFill, isTop = false, marginOffset = -navFill)
            navigationBarFillViewRef = WeakReference(view)
            picker.addView(view)
        }

        // Recorded only when a fill view was added, so the caller check and padding reset in
        // restoreSystemBarColor apply only then.
        pickerViewRef = WeakReference(picker)

        // Stretch picker beyond parent bounds to cover inset areas
        picker.clipChildren = false
        picker.clipToPadding = false
        picker.setPadding(
            picker.paddingLeft,
            statusFill,
            picker.paddingRight,
            navFill,
        )
    }

    private fun getLayoutTopInWindow(view: View): Int {
        var top = view.top
        var parent = view.parent
        // Adds each ancestor's top offset up to the root view, e.g. a view top of 0 inside a
        // parent at 100 gives 100.
        while (parent is View) {
            top += parent.top
            if (parent == view.rootView) break
            parent = parent.parent
        }
        return top
    }

    private fun createFillView(parent: FrameLayout, height: Int, isTop: Boolean, marginOffset: Int = 0): View {
        return View(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height,
            ).apply {
                gravity = if (isTop) Gravity.TOP else Gravity.BOTTOM
                if (isTop) topMargin = marginOffset else bottomMargin = marginOffset
            }
            // Maximum elevation draws the fill above the picker's other children.
            elevation = Float.MAX_VALUE
        }
    }

    private fun isColorLight(color: Int): Boolean {
        // A weighted RGB sum scaled to 0..1: white gives 1.0 (light), pure red gives 0.299 (dark),
        // and gray 128 gives about 0.502 (light).
        val luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return luminance > 0.5
    }
}
