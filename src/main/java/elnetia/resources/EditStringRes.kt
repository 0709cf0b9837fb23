package elnetia.resources

import androidx.annotation.StringRes
import elnetia.R

/**
 * Labels of the image editor and the crop toolbar.
 */
object EditStringRes {
    @StringRes
    val confirm: Int = R.string.edit_confirm

    @StringRes
    val cancel: Int = R.string.edit_cancel

    @StringRes
    val reset: Int = R.string.edit_reset
}
