/*
 * Ends the crop session with a null result and changes no crop state.
 */
package crop

internal class CancelCropAction(private val cropView: CropView) : () -> Unit {
    override fun invoke() {
        cropView.listener.onCropSessionFinished(null)
    }
}
