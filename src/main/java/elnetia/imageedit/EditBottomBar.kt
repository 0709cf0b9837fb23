/*
 * Builds a 70 dp bottom toolbar. A themed confirm button is pinned to the end, and a horizontal
 * row of four icon buttons fills the space to its start. Each button forwards its click to the
 * ImageEditView listener. Tool icons are tinted white normally and with the theme's primary color
 * when selected, so setToolSelected changes their look only by toggling the selected state. The
 * confirm button is added first because the tools row's START_OF rule points at its generated id.
 */
package elnetia.imageedit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import elnetia.resources.EditDimenRes
import elnetia.resources.EditDrawableRes
import elnetia.resources.EditStringRes
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ImageEditView

class EditBottomBar(context: Context, private val listener: ImageEditView) : RelativeLayout(context) {

    /**
     * Supplies the primary color, large font size and small corner radius used by the buttons.
     */
    private val theme: ElneTiaCoreTheme = ElneTiaCoreTheme.getInstance(context)

    private val graffitiButton: ImageButton
    private val mosaicButton: ImageButton
    private val textButton: ImageButton
    private val cropButton: ImageButton


    /**
     * Declared before init so it already exists when init calls createToolButton, which appends
     * each new button to this row.
     */
    private val toolsLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        id = generateViewId()
    }

    init {
        val density = context.resources.displayMetrics.density
        // The same 70 dp value is reused below as the confirm button's width.
        val barHeightDp = 70f
        val barHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            barHeightDp,
            context.resources.displayMetrics,
        ).toInt()
        // These are FrameLayout params, so the height takes effect when the bar's parent is a
        // FrameLayout.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeightPx)

        val confirmButton = createConfirmButton()
        // Width is 70 dp scaled directly by density (e.g. 70 × 3.0 = 210 px). Height is 32 dp,
        // centered vertically in the 70 dp bar.
        confirmButton.layoutParams = LayoutParams(
            (barHeightDp * density).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, context.resources.displayMetrics).toInt(),
        ).apply {
            addRule(ALIGN_PARENT_END)
            addRule(CENTER_VERTICAL)
            marginEnd =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt()
        }
        addView(confirmButton)

        val toolsParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        ).apply {
            // Ends the row at the confirm button's start edge, so the icons fill the remaining
            // width inside 22 dp and 32 dp margins.
            addRule(START_OF, confirmButton.id)
            marginStart =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, context.resources.displayMetrics).toInt()
            marginEnd =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, context.resources.displayMetrics).toInt()
        }
        addView(toolsLayout, toolsParams)

        // The call order sets the left-to-right icon order. Only the first button created gets no
        // start margin.
        graffitiButton = createToolButton(EditDrawableRes.graffiti) { listener.onGraffitiClicked() }
        mosaicButton = createToolButton(EditDrawableRes.mosaic) { listener.onMosaicClicked() }
        textButton = createToolButton(EditDrawableRes.text) { listener.onTextClicked() }
        cropButton = createToolButton(EditDrawableRes.crop) { listener.onCropClicked() }
    }

    /**
     * Shows which stroke tool is chosen by the selected state of its button.
     */
    fun setToolSelected(graffiti: Boolean, mosaic: Boolean) {
        graffitiButton.isSelected = graffiti
        mosaicButton.isSelected = mosaic
    }

    private fun createConfirmButton(): Button {
        return Button(context).apply {
            id = generateViewId()
            setText(context.getString(EditStringRes.confirm))
            setTextColor(Color.WHITE)
            textSize = theme.bigFontSize
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)
            isAllCaps = false

            val drawable = GradientDrawable().apply {
                setColor(theme.currentPrimaryColor)
                // Converts the theme radius from dp and truncates it to whole pixels before using
                // it as a float.
                cornerRadius =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        theme.smallRadius.toFloat(),
                        context.resources.displayMetrics,
                    ).toInt()
                        .toFloat()
            }
            background = drawable

            setOnClickListener { listener.onConfirmClicked() }
        }
    }

    private fun createToolButton(iconRes: Int, onClick: () -> Unit): ImageButton {
        val iconSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, context.resources.displayMetrics).toInt()

        // The state sets are matched in order: enabled and selected maps to the primary color, and
        // enabled but not selected maps to white.
        val states = arrayOf(
            intArrayOf(
                android.R.attr.state_enabled,
                android.R.attr.state_selected,
            ),
            intArrayOf(
                android.R.attr.state_enabled,
                -android.R.attr.state_selected,
            ),
        )
        val colors = intArrayOf(
            theme.currentPrimaryColor,
            Color.WHITE,
        )
        val colorStateList = ColorStateList(states, colors)

        // Read before the button is added. Only the first tool in the row gets a zero start
        // margin, and later ones get the toolSpacing dimension.
        val isFirst = toolsLayout.childCount == 0
        val button = ImageButton(context).apply {
            background = null
            setPadding(0, 0, 0, 0)
            setImageResource(iconRes)
            imageTintList = colorStateList
            // SRC_IN replaces the icon's colors with the tint but keeps its alpha shape.
            imageTintMode = PorterDuff.Mode.SRC_IN
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                marginStart =
                    if (isFirst) 0 else context.resources.getDimensionPixelSize(EditDimenRes.toolSpacing)
            }
            setOnClickListener { onClick() }
        }
        toolsLayout.addView(button)
        return button
    }
}
