/*
 * Ties one MediaPlayer to the preview's surface: the player is prepared once the surface is
 * created, and is released, with the view reset to its cover, when the surface is destroyed.
 */
package elnetia.preview

import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder

internal class VideoSurfaceCallback(
    private val videoView: VideoPreviewView,
    private val player: MediaPlayer,
    private val uri: Uri
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        videoView.preparePlayer(player, uri, holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        videoView.releasePlayer()
        videoView.resetView()
    }
}
