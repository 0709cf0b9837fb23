/*
 * Builds a top bar with a cancel label at the start and an undo and redo pair at the end. Each
 * control forwards its click to the TopBarListener. Redo reuses the undo icon turned 180 degrees.
 * Both undo and redo start disabled, and callers switch them with setUndoRedoEnabled, which also
 * dims whichever is disabled.
 */
package elnetia.imageedit

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import elnetia.resources.EditDimenRes
import elnetia.resources.EditDrawableRes
import elnetia.resources.EditStringRes
import io.trtc.tuikit.albumpickercore.api.TopBarListener

class EditTopBar(
    context: Context,
    private val listener: TopBarListener,
) : FrameLayout(context) {

    private val undoButton: ImageView
    private val redoButton: ImageView

    init {
        val cancelButton = createCancelButton()
        addView(
            cancelButton,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            },
        )

        undoButton = createActionButton(
            isRedo = false,
        ) { listener.onUndoClicked() }
        redoButton = createActionButton(
            isRedo = true,
        ) { listener.onRedoClicked() }
        // A 4 dp gap separates undo and redo, applied as redo's left margin.
        val buttonGapPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getContext().resources.displayMetrics).toInt()
        val undoRedoContainer = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // The cast below works because createActionButton already gave each button
            // LinearLayout params. The margin is set before redo is added to the row.
            addView(undoButton)
            (redoButton.layoutParams as LinearLayout.LayoutParams).leftMargin = buttonGapPx
            addView(redoButton)
        }
        addView(
            undoRedoContainer,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            },
        )
        // Starts with nothing to undo or redo.
        setUndoRedoEnabled(false, false)
    }

    private fun createCancelButton(): TextView {
        val paddingHorizontal = resources.getDimensionPixelSize(EditDimenRes.padding)
        return TextView(context).apply {
            setText(context.getString(EditStringRes.cancel))
            setTextColor(Color.WHITE)
            // TextView's textSize setter takes scaled pixels, so this is 16 sp.
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            setOnClickListener { listener.onCancelClicked() }
        }
    }

    private fun createActionButton(
        isRedo: Boolean,
        onClick: () -> Unit,
    ): ImageView {
        val iconSizePx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics).toInt()
        // The view's size is the icon plus padding on both sides. For example, a 24 dp icon at
        // density 3.0 is 72 px, and with 8 px padding the view is 88 px square.
        val paddingPx = resources.getDimensionPixelSize(EditDimenRes.padding)
        return ImageView(context).apply {
            setImageResource(EditDrawableRes.undo)
            imageTintList = android.content.res.ColorStateList.valueOf(Color.WHITE)
            imageTintMode = PorterDuff.Mode.SRC_IN
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            layoutParams =
                LinearLayout.LayoutParams(iconSizePx + paddingPx * 2, iconSizePx + paddingPx * 2)
            // The redo icon is the undo icon turned around
            if (isRedo) {
                rotation = 180f
            }
            setOnClickListener { onClick() }
        }
    }

    fun setUndoRedoEnabled(undoEnabled: Boolean, redoEnabled: Boolean) {
        undoButton.isEnabled = undoEnabled
        // A disabled button stays in place but is drawn at 30% opacity.
        undoButton.alpha = if (undoEnabled) 1.0f else 0.3f
        redoButton.isEnabled = redoEnabled
        redoButton.alpha = if (redoEnabled) 1.0f else 0.3f
    }
}
