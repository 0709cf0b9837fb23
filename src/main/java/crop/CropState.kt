/*
 * Immutable crop: a normalized image rect plus a rotation, defaulting to the full image unrotated.
 */
package crop

import android.graphics.RectF

data class CropState(
    val cropRect: RectF = RectF(0f, 0f, 1f, 1f),
    val rotation: Int = 0
)
