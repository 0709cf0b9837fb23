package elnetia.imageedit

/**
 * Sets the scale of the given CropZoomView.
 */
internal class SetScaleAction(
    private val target: CropZoomView,
    private val scale: Float,
) : () -> Unit {
    /**
     * Being a () -> Unit, this can be passed wherever a plain callback is expected.
     */
    override fun invoke() {
        target.scale = scale
    }
}
