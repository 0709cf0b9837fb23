/*
 * Hosts one crop session: a full-size CropOverlay and a bottom toolbar of cancel, rotate, reset
 * and confirm controls. The toolbar is added after the overlay, so it draws above it. Touches go
 * to the children first, and what they leave unconsumed is forwarded to the zoom view.
 * rotationDegrees holds the preview turn that is not yet committed. Rotate and reset push preview
 * states straight to the processor's zoom, frame and grid views, while only ApplyCropAction writes
 * cropProcessor.cropState. transformCrop lets callers scale and scroll the content in code while
 * keeping the overlay's content rect in step.
 */
package crop

import elnetia.imageedit.CropZoomView
import elnetia.imageedit.SetScaleAction
import elnetia.resources.EditDrawableRes
import elnetia.resources.EditStringRes
import io.trtc.tuikit.albumpickercore.api.CropControlListener
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlin.math.abs

internal class CropView(
    context: Context,
    val transformLayout: CropZoomView,
    val cropProcessor: CropProcessor,
    val listener: CropControlListener
) : FrameLayout(context) {
    val overlay = CropOverlay(context, this)
    /**
     * Set while the toolbar is built; it is enabled only while isCropChanged() reports a change.
     */
    var resetButton: TextView? = null
    /**
     * Preview rotation added on top of the committed cropState.rotation. RotateCropAction keeps it
     * in 0..359 and reset sets it back to zero.
     */
    var rotationDegrees = 0

    init {
        // Gives the overlay the zoom view's initial content layout, when there is one, before the
        // overlay is attached.
        transformLayout.initContentLayout?.let { overlay.originPreviewRect = it }

        addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val toolbar = createToolbar()
        val toolbarHeight: Int = DimensionUtils.dp(context, 100f).toInt()
        val toolbarParams = LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight)
        toolbarParams.gravity = Gravity.BOTTOM
        addView(toolbar, toolbarParams)
    }

    private fun createIconButton(iconRes: Int, action: () -> Unit): ImageView {
        val iconSize: Int = DimensionUtils.dp(context, 24f).toInt()
        val padding: Int = DimensionUtils.dp(context, 12f).toInt()

        return ImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            imageTintList = ColorStateList.valueOf(Color.WHITE)

            setPadding(padding, padding, padding, padding)
            
            // The padding on both sides makes a 48 dp square tap target around the 24 dp icon.
            val size = iconSize + padding * 2
            layoutParams = LinearLayout.LayoutParams(size, size)
            
            setOnClickListener { onButtonClicked(action, it) }
        }
    }

    private fun createToolbar(): LinearLayout {
        val horizontalPadding: Int = DimensionUtils.dp(context, 16f).toInt()
        val verticalPadding: Int = DimensionUtils.dp(context, 30f).toInt()

        val colors = intArrayOf(Color.TRANSPARENT, Color.argb(100, 0, 0, 0))
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)

        val toolbar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = gradient
            setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding)
            isClickable = false
            isFocusable = false
            // This returns false and the toolbar is neither clickable nor focusable, so touches on
            // its empty parts stay unconsumed and reach the overlay beneath. The buttons still
            // handle their own clicks.
            setOnTouchListener { view, event -> consumeTouch(view, event) }
        }

        toolbar.addView(createIconButton(EditDrawableRes.cancel, CancelCropAction(this)))

        // Three weighted spacers share the leftover width equally among the four controls.
        val leftSpacer = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        }
        toolbar.addView(leftSpacer)

        toolbar.addView(createIconButton(EditDrawableRes.rotate, RotateCropAction(this)))

        val centerSpacer = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        }
        toolbar.addView(centerSpacer)

        val resetLabel = context.getString(EditStringRes.reset)
        val textPadding: Int = DimensionUtils.dp(context, 12f).toInt()

        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled), 
            intArrayOf(android.R.attr.state_enabled)  
        )
        // Disabled text is white at 40% opacity (alpha 102); enabled text is solid white.
        val textColors = intArrayOf(
            Color.argb((0.4f * 255).toInt(), 255, 255, 255),
            Color.WHITE
        )
        val textColor = ColorStateList(states, textColors)

        val resetView = TextView(context).apply {
            text = resetLabel
            setTextColor(textColor)
            textSize = 14f
            setPadding(textPadding, textPadding, textPadding, textPadding)
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Starts disabled, since a fresh session has no change to undo.
            isEnabled = false 
            setOnClickListener { onResetClicked(this@CropView, it) }
        }
        resetButton = resetView
        toolbar.addView(resetView)

        val rightSpacer = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        }
        toolbar.addView(rightSpacer)

        toolbar.addView(createIconButton(EditDrawableRes.confirm, ApplyCropAction(this)))
        return toolbar
    }

    /**
     * Scales the content by scaleFactor about (focusX, focusY), then shifts it by (−scrollX,
     * −scrollY), with the overlay's cropRect as the zoom view's limit. Each edge maps as f + (x −
     * f)·s, so focus 100, factor 2 and left 50 give 0. When animated, it runs only if the rect or
     * scale really changes, and SetScaleAction and syncOverlayRect run in the completion callback.
     * Otherwise the rect is changed in place and applied twice. Without an image the content is
     * left alone.
     */
    fun transformCrop(
        focusX: Float,
        focusY: Float,
        scaleFactor: Float,
        scrollX: Int,
        scrollY: Int,
        animated: Boolean
    ) {
        transformLayout.limitRect = overlay.cropRect
        val focusPoint = PointF(focusX, focusY)

        if (animated) {
            val offsetX = scrollX.toFloat()
            val offsetY = scrollY.toFloat()
            if (transformLayout.image != null) {
                // Scale the displayed rect around the focus point, then shift it by the scroll offset
                val startRect = RectF(transformLayout.displayRect)
                val scaledFocusX = focusPoint.x * scaleFactor
                val scaledFocusY = focusPoint.y * scaleFactor
                val endRect = RectF(
                    startRect.left * scaleFactor + focusPoint.x - scaledFocusX - offsetX,
                    startRect.top * scaleFactor + focusPoint.y - scaledFocusY - offsetY,
                    startRect.right * scaleFactor + focusPoint.x - scaledFocusX - offsetX,
                    startRect.bottom * scaleFactor + focusPoint.y - scaledFocusY - offsetY
                )
                val startScale = transformLayout.scale
                val endScale = startScale * scaleFactor
                if (!CropZoomView.rectsEqual(startRect, endRect) || !(abs(startScale - endScale) < 0.0001f)) {
                    transformLayout.animateDisplayRect(
                        startRect,
                        endRect,
                        startScale,
                        endScale,
                        { SetScaleAction(transformLayout, endScale).invoke(); syncOverlayRect() }
                    )
                }
            }
        } else {
            if (transformLayout.image != null) {
                val displayRect = transformLayout.displayRect
                val scaledFocusX = focusPoint.x * scaleFactor
                val scaledFocusY = focusPoint.y * scaleFactor
                displayRect.set(
                    displayRect.left * scaleFactor + focusPoint.x - scaledFocusX,
                    displayRect.top * scaleFactor + focusPoint.y - scaledFocusY,
                    displayRect.right * scaleFactor + focusPoint.x - scaledFocusX,
                    displayRect.bottom * scaleFactor + focusPoint.y - scaledFocusY
                )
                transformLayout.scale *= scaleFactor
                transformLayout.applyDisplayRect()
            }
            if (transformLayout.image != null) {
                transformLayout.displayRect.offset(-scrollX.toFloat(), -scrollY.toFloat())
                transformLayout.applyDisplayRect()
            }
        }
        // Runs at once in both branches, so an animated call sets it before the animation
        // completes. syncOverlayRect refreshes it at the end.
        overlay.contentRect = transformLayout.contentRect
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Children see the event first; the steps below run whether or not they handled it.
        val handled = super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE) {
            // Posted so the check reads the rects after this event's changes have been applied.
            post { updateResetEnabled(this) }
        }
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            // Once a gesture ends, the overlay's hide runnable runs after 1 s and its fade
            // runnable after 4 s.
            overlay.hostView.postDelayed(overlay.hideRunnable, 1000L)
            overlay.hostView.postDelayed(overlay.fadeRunnable, 4000L)
            overlay.contentRect = transformLayout.contentRect
        }
        return handled
    }

    private fun onButtonClicked(action: () -> Unit, view: View) {
        action.invoke()
    }

    private fun onResetClicked(cropView: CropView, view: View) {
        // Restores the zoom layout and the overlay frame and restarts the hide and fade timers. If
        // a preview turn is pending, it shows the committed rotation again.
        cropView.transformLayout.resetLayout()
        cropView.overlay.resetRect()
        cropView.overlay.cancelFade()
        cropView.overlay.hostView.postDelayed(cropView.overlay.hideRunnable, 1000L)
        cropView.overlay.hostView.postDelayed(cropView.overlay.fadeRunnable, 4000L)
        cropView.overlay.invalidate()
        if (cropView.rotationDegrees != 0) {
            // Restore the preview to the committed rotation
            val currentCropState = cropView.cropProcessor.cropState
            // cropProcessor.cropState is left unchanged; only the three preview views get a copy
            // with the rotation folded into 0..359.
            val normalizedRotation = ((currentCropState.rotation % 360) + 360) % 360
            
            val newCropState = CropState(currentCropState.cropRect, normalizedRotation)
            
            cropView.cropProcessor.zoomView.cropState = newCropState
            cropView.cropProcessor.frameView.cropState = newCropState
            cropView.cropProcessor.gridView.cropState = newCropState
        }
        cropView.rotationDegrees = 0
        cropView.resetButton?.isEnabled = false
    }

    private fun consumeTouch(view: View, event: MotionEvent): Boolean = false

    fun isCropChanged(): Boolean {
        // A pending quarter turn counts as a change by itself; the +360 also brings values down to
        // −360 into range.
        if (((rotationDegrees + 360) % 360) != 0) return true
        val cropFrame = overlay.cropRect
        // With no content rect there is nothing to compare, so no change is reported.
        val imageRect = transformLayout.contentRect ?: return false
        // Every edge must lie within 2 px of the content edge to count as unchanged, e.g. a frame
        // left of 101 over a content left of 100 passes.
        return !(abs(cropFrame.left - imageRect.left) < 2 && abs(cropFrame.right - imageRect.right) < 2 &&
            abs(cropFrame.top - imageRect.top) < 2 && abs(cropFrame.bottom - imageRect.bottom) < 2)
    }

    /**
     * Completion step of an animated transformCrop: copies the final content rect to the overlay
     * and posts a reset-button refresh.
     */
    fun syncOverlayRect() {
        overlay.contentRect = transformLayout.contentRect
        post { updateResetEnabledDeferred(this) }
    }

    private fun updateResetEnabled(cropView: CropView) {
        cropView.resetButton?.isEnabled = cropView.isCropChanged()
    }

    /**
     * Same check as updateResetEnabled, called from syncOverlayRect.
     */
    private fun updateResetEnabledDeferred(cropView: CropView) {
        cropView.resetButton?.isEnabled = cropView.isCropChanged()
    }

    /**
     * Receives only events that no child consumed and passes them to the zoom view, whose result
     * decides whether this view keeps the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return transformLayout.dispatchTouchEvent(event)
    }
}
