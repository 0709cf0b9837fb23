package crop

import elnetia.imageedit.CropImageView
import elnetia.imageedit.CropZoomView
import elnetia.imageedit.EditLayerView

/**
 * Holds the committed crop of the editor and shows it on every photo layer: the photo
 * ([imageView]), the crop session's zoomable photo ([zoomView]), the strokes layer ([frameView])
 * and the text layer ([gridView]).
 */
internal class CropProcessor(
    private val imageView: CropImageView,
    val zoomView: CropZoomView,
    val frameView: EditLayerView,
    val gridView: EditLayerView
) {
    var cropState: CropState = CropState()

    /**
     * Pushes [cropState] to all layers, which also drops a rotation a crop session showed on them
     * but did not commit.
     */
    fun update() {
        imageView.setCropState(cropState)
        zoomView.cropState = cropState
        frameView.cropState = cropState
        gridView.cropState = cropState
    }
}
