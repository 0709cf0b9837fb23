/*
 * Full-size video preview that shows a cover image with a play icon and, on tap, plays the video
 * with a MediaPlayer on a SurfaceView. Taps cycle through start, pause and resume based on
 * isPlaying and hasStarted, and each tap or long press is first forwarded to the nearest
 * ElneTiaPreviewPagerView ancestor. startPlayback creates a player and prepares it either at once
 * or through VideoSurfaceCallback once the surface exists. When prepared, the player loops and the
 * surface is resized to the video's aspect ratio. releasePlayer and resetView return the view to
 * its cover state on errors, on surface destruction and on detach.
 */
package elnetia.preview

import elnetia.R
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import io.trtc.tuikit.albumpickercore.api.ElneTiaPreviewPagerView
import io.trtc.tuikit.albumpickercore.api.DimensionUtils

class VideoPreviewView(context: Context) : FrameLayout(context) {

    val surfaceView: SurfaceView
    val coverView: ImageView
    val playIcon: ImageView

    var mediaPlayer: MediaPlayer? = null
    /**
     * isPlaying is true while the player should be running. hasStarted is true once a player
     * exists for this session, so that a tap resumes playback instead of creating a new player.
     */
    var isPlaying = false
    var hasStarted = false
    var videoUri: Uri? = null
    private var surfaceCallback: SurfaceHolder.Callback? = null

    init {
        setBackgroundColor(Color.BLACK)

        surfaceView = SurfaceView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        addView(surfaceView)

        // Added after the surface so that it covers the surface until playback hides it.
        coverView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.BLACK)
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        addView(coverView)

        // 80 dp play icon, centered and drawn above the cover.
        val iconSize = DimensionUtils.toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, 80).toInt()
        playIcon = ImageView(context).apply {
            setImageResource(R.drawable.edit_ic_play)
            layoutParams = LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER
            }
        }
        addView(playIcon)

        setOnClickListener {
            // Forwarded first so that the pager's own click handling still runs, because this
            // listener consumes the tap.
            findPagerView()?.performClick()
            if (isPlaying) pausePlayback() else {
                if (hasStarted) resumePlayback() else startPlayback()
            }
        }
        setOnLongClickListener {
            findPagerView()?.performLongClick()
            // Returning true consumes the long press once it has been forwarded.
            true
        }
    }

    // Nearest ElneTiaPreviewPagerView among the ancestors, if any.
    private fun findPagerView(): ElneTiaPreviewPagerView? {
        // Walks up the parent chain and returns null when no ancestor is a pager.
        var current: ViewParent? = parent
        while (current != null) {
            if (current is ElneTiaPreviewPagerView) {
                return current
            }
            current = current.parent
        }
        return null
    }

    private fun startPlayback() {
        // Without a uri, a tap changes nothing.
        val uri = videoUri ?: return
        coverView.visibility = View.GONE
        playIcon.visibility = View.GONE
        // The view is marked as playing before preparation finishes, and the cover and icon are
        // hidden right away.
        isPlaying = true
        hasStarted = true

        val player = MediaPlayer()
        mediaPlayer = player

        // The callback is registered before the validity check. An existing surface triggers no
        // surfaceCreated, so it is prepared directly here; otherwise the callback prepares it.
        // releasePlayer removes it again, so a later start never meets a released player's callback.
        surfaceCallback = VideoSurfaceCallback(this, player, uri).also { surfaceView.holder.addCallback(it) }
        if (surfaceView.holder.surface.isValid) {
            preparePlayer(player, uri, surfaceView.holder)
        }
    }

    private fun resumePlayback() {
        // Works only after startPlayback has created a player. On failure, the player is dropped
        // and the cover returns.
        val player = mediaPlayer ?: return
        try {
            player.start()
            isPlaying = true
            playIcon.visibility = View.GONE
        } catch (e: Throwable) {
            Log.e(TAG, "resumePlayback failed: ${e.message}")
            releasePlayer()
            resetView()
        }
    }

    private fun pausePlayback() {
        val player = mediaPlayer ?: return
        try {
            player.pause()
            isPlaying = false
            playIcon.visibility = View.VISIBLE
        } catch (e: Throwable) {
            Log.e(TAG, "pausePlayback failed: ${e.message}")
            releasePlayer()
            resetView()
        }
    }

    /**
     * Can be called with no player. It then only removes any callback and restores the flags, the
     * cover and the icon.
     */
    fun releasePlayer() {
        try {
            mediaPlayer?.release()
        } catch (e: Throwable) {
            Log.e(TAG, "MediaPlayer release failed: ${e.message}")
        }
        mediaPlayer = null
        surfaceCallback?.let { surfaceView.holder.removeCallback(it) }
        surfaceCallback = null
        isPlaying = false
        hasStarted = false
        coverView.visibility = View.VISIBLE
        playIcon.visibility = View.VISIBLE
    }

    /**
     * Reached from startPlayback when the surface already exists, or from
     * VideoSurfaceCallback.surfaceCreated otherwise.
     */
    fun preparePlayer(player: MediaPlayer, uri: Uri, holder: SurfaceHolder) {
        try {
            player.setDataSource(context, uri)
            player.setDisplay(holder)
            player.setLooping(true)
            // Once prepared, the player starts at once and the surface is then fitted to the
            // video.
            player.setOnPreparedListener { preparedPlayer ->
                preparedPlayer.start()

                // Auto-scale video to fit within the container while keeping aspect ratio
                val videoWidth = preparedPlayer.videoWidth
                val videoHeight = preparedPlayer.videoHeight
                // An unknown video size or an unmeasured container leaves the surface at full
                // size.
                if (videoWidth == 0 || videoHeight == 0) return@setOnPreparedListener

                val containerWidth = width
                val containerHeight = height
                if (containerWidth == 0 || containerHeight == 0) return@setOnPreparedListener

                // Example: a 1920×1080 video (ratio 1.78) in a 1080×1920 container (ratio 0.56).
                // The video is wider, so the surface becomes 1080×607 and is centered. A narrower
                // video fills the height instead.
                val videoRatio = videoWidth.toFloat() / videoHeight
                val containerRatio = containerWidth.toFloat() / containerHeight

                val displaySize = if (videoRatio > containerRatio) {
                    containerWidth to (containerWidth / videoRatio).toInt()
                } else {
                    (containerHeight * videoRatio).toInt() to containerHeight
                }

                surfaceView.layoutParams = LayoutParams(displaySize.first, displaySize.second).apply {
                    gravity = Gravity.CENTER
                }
            }
            player.prepareAsync()
        } catch (e: Throwable) {
            // Any failure while setting up drops the player and restores the cover.
            Log.e(TAG, "preparePlayer failed: ${e.message}")
            releasePlayer()
            resetView()
        }
    }

    /**
     * Restores the flags, the cover, the icon and the surface size that preparePlayer may have
     * changed. It does not touch the player, so callers release it first.
     */
    fun resetView() {
        isPlaying = false
        hasStarted = false
        coverView.visibility = View.VISIBLE
        playIcon.visibility = View.VISIBLE
        surfaceView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Leaving the window always frees the player and its surface callback.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePlayer()
    }

    companion object {
        private const val TAG = "VideoPreviewView"
    }
}
