/*
 * Horizontal RecyclerView that shows the selected media as a thumbnail strip and keeps the
 * highlighted item in view. It creates its own ThumbnailAdapter and stays GONE until setItems
 * receives a non-empty list. setItems then replaces the adapter data, rebinds every cell, and
 * scrolls to the highlight after layout. The adapter and view holders read showPlayIcon and
 * listener to add delete layers and to dispatch clicks.
 */
package elnetia.preview

import elnetia.R
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem

class ThumbnailListView(
    context: Context,
    val showPlayIcon: Boolean,
    val listener: ThumbnailListener?
) : RecyclerView(context) {
    val thumbnailAdapter = ThumbnailAdapter(this)

    init {
        val verticalPadding = context.resources.getDimensionPixelSize(R.dimen.edit_list_vertical_padding)
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.edit_list_horizontal_padding)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = thumbnailAdapter
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // Content scrolls through the padding instead of being cut off at it.
        clipToPadding = false
        clipChildren = false
        visibility = View.GONE
    }

    // Scrolls to the item with the given media id when it is outside the visible range.
    fun scrollToHighlight(mediaId: String) {
        val index = thumbnailAdapter.items.indexOfFirst { it.media.id == mediaId }
        if (index >= 0) {
            // With nothing laid out, both visible positions are NO_POSITION (-1). Any index of 0
            // or more is then greater than last, so the list scrolls.
            val lm = layoutManager as? LinearLayoutManager ?: return
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            if (index < first || index > last) {
                scrollToPosition(index)
            }
        }
    }

    fun setItems(items: List<SelectedMediaItem>, highlightId: String) {
        // An empty list only hides the strip. The adapter keeps its previous items and highlight.
        if (items.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        thumbnailAdapter.items = items
        thumbnailAdapter.highlightId = highlightId
        thumbnailAdapter.notifyDataSetChanged()
        // Deferred with post so that the visible-range check runs after the new data has been laid
        // out.
        post {
            scrollToHighlight(highlightId)
        }
    }

    /**
     * 动态设置视图的底部边距。
     * * 在视图生命周期中多次调用此方法会重置底部边距为新值，旧的底部边距值会被覆盖而非累积。
     */
    fun setBottomMargin(marginDp: Int) {
        // Acts only when the view sits in a FrameLayout. Reassigning layoutParams requests a new
        // layout.
        val lp = layoutParams as? FrameLayout.LayoutParams ?: return
        lp.bottomMargin = DimensionUtils.toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, marginDp).toInt()
        layoutParams = lp
    }
}
