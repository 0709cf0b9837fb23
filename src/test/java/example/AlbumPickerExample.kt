package example

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.FakeMediaStore
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import kotlinx.coroutines.flow.first
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's example: the library as an app uses it, on media-store rows and files made here
 * (FakeMediaStore stands in for the phone's media store). Run it with
 * `mvn test -Dtest=AlbumPickerExample`.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumPickerExample {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val phone = FakeMediaStore.install()
        phone.addImage(1, "Camera", modified = 300, width = 1600, height = 1200)
        phone.addImage(2, "Screenshots", modified = 200)
        phone.addVideo(3, "Camera", modified = 100, durationMs = 8000)

        // Load the albums; the result arrives through state.allAlbums.
        val store = ElneTiaStore(activity)
        store.loadAllAlbums()
        val albums = FakeMediaStore.runIdlingMain { store.state.allAlbums.first { it.isNotEmpty() } }
        albums.forEach { album -> println("album ${album.albumName}: ${album.mediaModels.map { it.mediaName }}") }

        // Select a photo and a video.
        val camera = albums.first { it.albumName == "Camera" }.mediaModels
        val photo = camera.first { it.type == ElneTiaMediaType.PHOTO }
        val video = camera.first { it.type == ElneTiaMediaType.VIDEO }
        println("select ${photo.mediaName}: ${store.toggleMediaSelection(photo)}")
        println("select ${video.mediaName}: ${store.toggleMediaSelection(video)}")

        // Edit the photo: open the crop tool, turn it a quarter and confirm, then confirm the edit.
        val editor = ImageEditView(activity, store, photo) { println("editor closed") }
        activity.addContentView(editor, ViewGroup.LayoutParams(-1, -1))
        shadowOf(activity.mainLooper).idle()
        editor.onCropClicked()
        val cropButtons = imageViews(editor.getChildAt(editor.childCount - 1)) // cancel, rotate, confirm
        cropButtons[1].performClick()
        cropButtons[2].performClick()
        editor.onConfirmClicked()
        val edited = store.state.selectedMedias.value.first { it.media.id == photo.id }.media
        println("edited ${edited.mediaName}: ${edited.editedBitmap?.width}x${edited.editedBitmap?.height}")

        // Process the selection, printing each step.
        FakeMediaStore.runIdlingMain {
            store.processSelectedMedias(object : ElneTiaMediaProcessListener {
                override fun onMediaProcessing(model: AlbumMediaModel, progress: Float, isFailed: Boolean) =
                    println("processing ${model.mediaName}: $progress${if (isFailed) " (failed)" else ""}")

                override fun onMediaProcessed() = println("all processed")
            })
        }
        store.state.selectedMedias.value.forEach { (media) ->
            println("${media.mediaName} -> ${media.mediaPath} (${File(media.mediaPath!!).length()} bytes, original: ${media.origin})")
        }
    }

    private fun imageViews(view: View): List<ImageView> = when (view) {
        is ImageView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { imageViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
