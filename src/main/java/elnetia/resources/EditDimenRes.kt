package elnetia.resources

import androidx.annotation.DimenRes
import elnetia.R

/**
 * Spacing of the image editor's bars.
 */
object EditDimenRes {
    /**
     * Padding around the top bar's buttons.
     */
    @DimenRes
    val padding: Int = R.dimen.edit_bar_padding

    /**
     * Gap between two tool buttons of the bottom bar.
     */
    @DimenRes
    val toolSpacing: Int = R.dimen.edit_tool_spacing
}
