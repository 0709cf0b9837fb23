package elnetia.resources

import androidx.annotation.DrawableRes
import elnetia.R

/**
 * Icons of the image editor's bars and of the crop toolbar.
 */
object EditDrawableRes {
    @DrawableRes
    val graffiti: Int = R.drawable.edit_tool_graffiti

    @DrawableRes
    val mosaic: Int = R.drawable.edit_tool_mosaic

    @DrawableRes
    val text: Int = R.drawable.edit_tool_text

    @DrawableRes
    val crop: Int = R.drawable.edit_tool_crop

    /**
     * The redo button shows this icon turned around.
     */
    @DrawableRes
    val undo: Int = R.drawable.edit_action_undo

    @DrawableRes
    val cancel: Int = R.drawable.edit_crop_cancel

    @DrawableRes
    val rotate: Int = R.drawable.edit_crop_rotate

    @DrawableRes
    val confirm: Int = R.drawable.edit_crop_confirm
}
