package crop

/**
 * A confirmed crop: the state before the session and the one it committed.
 */
data class CropResult(
    val oldState: CropState,
    val newState: CropState
)
