/*
 * Binds each permission overlay kind to the title, description and icon resources that
 * PermissionOverlayView reads when it builds its card, so a new constant needs all three resource
 * ids.
 */
package io.trtc.tuikit.atomicx.elnetia.view.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.trtc.tuikit.atomicx.elnetia.R

enum class PermissionOverlayType(
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    @DrawableRes val iconRes: Int
) {
    MEDIA(
        R.string.album_picker_permission_media_title,
        R.string.album_picker_permission_media_description,
        R.drawable.album_picker_ic_folder
    ),
    /**
     * Shares the folder icon with MEDIA, so only the text tells these two overlays apart.
     */
    STORAGE(
        R.string.album_picker_permission_storage_title,
        R.string.album_picker_permission_storage_description,
        R.drawable.album_picker_ic_folder
    ),
    CAMERA(
        R.string.album_picker_permission_camera_title,
        R.string.album_picker_permission_camera_description,
        R.drawable.album_picker_ic_camera
    )
}
