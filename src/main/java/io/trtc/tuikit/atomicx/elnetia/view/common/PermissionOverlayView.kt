/*
 * Builds a full-screen dimmed overlay that explains a missing permission, using the strings and
 * icon of the given PermissionOverlayType. The title and description are resolved once at
 * construction. setupView then sizes the dimmed frame, and createCard fills a fixed-width vertical
 * card with the icon, the title and the description. show and dismiss only toggle visibility, so
 * the same instance can be hidden and shown again without being rebuilt.
 */
package io.trtc.tuikit.atomicx.elnetia.view.common

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaUtil

class PermissionOverlayView(
    context: Context,
    private val type: PermissionOverlayType
) : FrameLayout(context) {

    /**
     * Resolved once through ElneTiaCoreLanguage, so a later language change does not update the
     * text. These initializers must stay above the init block, because Kotlin runs them in
     * declaration order and createCard reads them.
     */
    private val title: String = ElneTiaCoreLanguage.getString(context, type.titleRes)

    private val description: String = ElneTiaCoreLanguage.getString(context, type.descriptionRes)

    companion object {
        // Scaled to an alpha byte in setupView: 0.7 * 255 = 178.5, which truncates to 178.
        private const val OVERLAY_ALPHA = 0.7f
        private const val CARD_WIDTH_DP = 260
        private const val CARD_PADDING_HORIZONTAL_DP = 24
        private const val CARD_PADDING_VERTICAL_DP = 32
        private const val ICON_SIZE_DP = 28
        private const val ICON_TITLE_SPACING_DP = 16
        private const val TITLE_FONT_SIZE_SP = 18f
        private const val TITLE_DESC_SPACING_DP = 8
        private const val DESCRIPTION_FONT_SIZE_SP = 15f
    }

    init {
        setupView()
    }

    private fun setupView() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.argb((OVERLAY_ALPHA * 255).toInt(), 0, 0, 0))
        // A clickable view consumes touches, so taps land on the overlay instead of reaching the
        // views it covers.
        isClickable = true
        isFocusable = true

        val card = createCard()
        val cardParams = LayoutParams(
            ElneTiaUtil.dpToPx(context, CARD_WIDTH_DP),
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
            // Places the card 120dp below the overlay's top edge instead of centring it
            // vertically.
            topMargin = ElneTiaUtil.dpToPx(context, 120)
        }

        addView(card, cardParams)
    }

    private fun createCard(): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            val horizontalPadding = ElneTiaUtil.dpToPx(context, CARD_PADDING_HORIZONTAL_DP)
            val verticalPadding = ElneTiaUtil.dpToPx(context, CARD_PADDING_VERTICAL_DP)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

            val iconSize = ElneTiaUtil.dpToPx(context, ICON_SIZE_DP)
            val icon = ImageView(context).apply {
                setImageResource(type.iconRes)
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
            }
            addView(icon)

            val titleText = TextView(context).apply {
                text = title
                setTextColor(Color.WHITE)
                // Kotlin's textSize setter takes scaled pixels, so the sp constants apply as they
                // are.
                textSize = TITLE_FONT_SIZE_SP
                typeface = Typeface.DEFAULT_BOLD
                gravity = android.view.Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = ElneTiaUtil.dpToPx(context, ICON_TITLE_SPACING_DP)
                }
            }
            addView(titleText)

            val descText = TextView(context).apply {
                text = description
                // White at alpha 200 of 255, about 78 percent opaque, so the description looks
                // dimmer than the title.
                setTextColor(Color.argb(200, 255, 255, 255))
                textSize = DESCRIPTION_FONT_SIZE_SP
                gravity = android.view.Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = ElneTiaUtil.dpToPx(context, TITLE_DESC_SPACING_DP)
                }
            }
            addView(descText)
        }
    }

    fun show() {
        // The view is already visible once it is constructed, so show is only needed after a
        // dismiss.
        visibility = VISIBLE
    }

    fun dismiss() {
        // GONE keeps the view attached, but it takes no layout space and receives no touches until
        // show runs.
        visibility = GONE
    }
}
