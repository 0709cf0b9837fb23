package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import elnetia.preview.VideoPreviewView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Full-screen horizontal pager over the store's preview medias: photos as pictures, videos as
 * VideoPreviewView pages. The page shown follows state.currentPreviewMedia, and paging by hand
 * writes the new page's media back with store.updateCurrentPreviewMedia. Taps and long presses on
 * a page reach this view's own click and long-click listeners.
 */
class ElneTiaPreviewPagerView(
    context: Context,
    private val store: ElneTiaStore
) : RecyclerView(context) {

    private val pageAdapter = PageAdapter()
    private val snapHelper = PagerSnapHelper()

    /**
     * Index of the page shown, or NO_POSITION before the first media is placed.
     */
    private var currentIndex = NO_POSITION

    // Lives while the view is attached, so the flows are collected only while it is on screen.
    private var scope: CoroutineScope? = null

    init {
        setBackgroundColor(Color.BLACK)
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = pageAdapter
        snapHelper.attachToRecyclerView(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val newScope = MainScope()
        scope = newScope
        newScope.launch {
            store.state.previewMedias.collect { medias ->
                pageAdapter.medias = medias
                pageAdapter.notifyDataSetChanged()
                currentIndex = NO_POSITION
                showMedia(store.state.currentPreviewMedia.value)
            }
        }
        newScope.launch {
            store.state.currentPreviewMedia.collect { showMedia(it) }
        }
    }

    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        super.onDetachedFromWindow()
    }

    // Jumps to the page of the media with the same id; a media not in the list leaves the page.
    private fun showMedia(media: AlbumMediaModel?) {
        val index = pageAdapter.medias.indexOfFirst { it.id == media?.id }
        if (index >= 0 && index != currentIndex) {
            currentIndex = index
            scrollToPosition(index)
        }
    }

    /**
     * When a swipe settles, the snapped page becomes the store's current preview media.
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val snapView = snapHelper.findSnapView(layoutManager) ?: return
        val index = getChildAdapterPosition(snapView)
        if (index != NO_POSITION && index != currentIndex) {
            currentIndex = index
            store.updateCurrentPreviewMedia(pageAdapter.medias[index])
        }
    }

    private class PageHolder(view: View) : ViewHolder(view)

    private inner class PageAdapter : Adapter<PageHolder>() {
        var medias: List<AlbumMediaModel> = emptyList()

        override fun getItemCount() = medias.size

        override fun getItemViewType(position: Int): Int {
            return if (medias[position].type == ElneTiaMediaType.VIDEO) TYPE_VIDEO else TYPE_PHOTO
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val page = if (viewType == TYPE_VIDEO) {
                VideoPreviewView(context)
            } else {
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // Photo pages hand taps and long presses to the pager as video pages do.
                    setOnClickListener { this@ElneTiaPreviewPagerView.performClick() }
                    setOnLongClickListener { this@ElneTiaPreviewPagerView.performLongClick() }
                }
            }
            page.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return PageHolder(page)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val media = medias[position]
            val page = holder.itemView
            if (page is VideoPreviewView) {
                // A page rebound to another video drops the old video's player.
                if (page.videoUri != media.uri) {
                    page.releasePlayer()
                    page.videoUri = media.uri
                }
                Glide.with(context).load(media.uri).into(page.coverView)
            } else if (page is ImageView) {
                val editedBitmap = media.editedBitmap
                if (editedBitmap != null) {
                    Glide.with(context).clear(page)
                    page.setImageBitmap(editedBitmap)
                } else {
                    Glide.with(context).load(media.uri).into(page)
                }
            }
        }
    }

    companion object {
        private const val TYPE_PHOTO = 0
        private const val TYPE_VIDEO = 1
    }
}
