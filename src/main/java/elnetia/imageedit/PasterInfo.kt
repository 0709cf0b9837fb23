/*
 * Immutable record of a bitmap plus its center, size and rotation for placement.
 */
package elnetia.imageedit

import android.graphics.Bitmap

data class PasterInfo(
    val bitmap: Bitmap,
    val centerXNorm: Float,
    val centerYNorm: Float,
    val widthNorm: Float,
    val heightNorm: Float,
    val rotation: Float,
)
