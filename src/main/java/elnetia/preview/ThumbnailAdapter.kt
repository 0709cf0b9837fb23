/*
 * Builds and binds the cells of the horizontal thumbnail strip for a list of selected media items.
 * The owning ThumbnailListView supplies the context, the showPlayIcon flag and the click listener,
 * writes items and highlightId, and then calls notifyDataSetChanged. onCreateViewHolder builds
 * each cell in code as a square FrameLayout that stacks the image, duration label, edited mark,
 * pending-removal overlay and, when showPlayIcon is true, a delete layer. Binding is handed to
 * ThumbnailViewHolder, which reads highlightId to decide which cell shows its border and delete
 * layer.
 */
package elnetia.preview

import elnetia.R
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import androidx.core.content.ContextCompat

class ThumbnailAdapter(val list: ThumbnailListView) : RecyclerView.Adapter<ThumbnailViewHolder>() {
    /**
     * Replaced as a whole by ThumbnailListView.setItems. Nothing here sends change notifications,
     * so whoever assigns it must notify the adapter afterwards.
     */
    var items: List<SelectedMediaItem> = emptyList()
    /**
     * Media id of the cell that gets the white border and the delete layer. An id that matches no
     * item highlights nothing.
     */
    var highlightId: String = ""

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        // Every child view is built with the list's context, and parent is not read.
        val context = list.context
        // Fixed 50 dp square cell, truncated to whole pixels.
        val size = DimensionUtils.toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, CELL_SIZE_DIP).toInt()
        val margin = context.resources.getDimensionPixelSize(R.dimen.edit_thumbnail_margin)
        // The theme's small radius is truncated to whole pixels and turned back into a Float. This
        // matches the conversion ThumbnailViewHolder uses for the highlight border, so the image
        // clip, the delete layer and the border share the same corners.
        val smallRadius = DimensionUtils.toPixels(
            context,
            "context",
            TypedValue.COMPLEX_UNIT_DIP,
            ElneTiaCoreTheme.getInstance(context).smallRadius
        ).toInt().toFloat()

        val itemView = FrameLayout(list.context).apply {
            // RecyclerView.LayoutParams let the horizontal LinearLayoutManager size each cell as
            // size×size with a margin on both sides, so neighbouring cells sit 2×margin apart.
            layoutParams = RecyclerView.LayoutParams(size, size).apply {
                marginEnd = margin
                marginStart = margin
            }
        }

        val thumbnail = ImageView(list.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            outlineProvider = ThumbnailOutlineProvider(smallRadius)
            // Without clipToOutline, the rounded outline would not clip the image's drawn content.
            clipToOutline = true
        }

        val durationMargin = context.resources.getDimensionPixelSize(R.dimen.edit_duration_margin)
        val durationText = TextView(list.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.START
                // Bottom-left corner, inset by durationMargin. Whether it shows for a given item
                // is decided in bind.
                setMargins(durationMargin, 0, 0, durationMargin)
            }
            setTextColor(Color.WHITE)
            textSize = ElneTiaCoreTheme.getInstance(context).smallFontSize
            visibility = View.GONE
        }

        val overlay = View(list.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(ContextCompat.getColor(context, R.color.edit_overlay_color))
            visibility = View.GONE
        }

        val markSize = DimensionUtils.toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, EDITED_MARK_SIZE_DIP).toInt()
        val markMargin = DimensionUtils.toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, EDITED_MARK_MARGIN_DIP).toInt()
        val editedMark = ImageView(list.context).apply {
            setImageResource(R.drawable.edit_edited_mark)
            layoutParams = FrameLayout.LayoutParams(markSize, markSize).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                setMargins(0, 0, markMargin, markMargin)
            }
            visibility = View.GONE
        }

        // Each child drawn later sits above the earlier ones. The overlay therefore dims the
        // image, the duration and the mark, and the delete layer added below sits on top of all of
        // them.
        itemView.addView(thumbnail)
        itemView.addView(durationText)
        itemView.addView(editedMark)
        itemView.addView(overlay)

        // The delete layer exists only when showPlayIcon is true. Otherwise the holder receives
        // null, and all of its delete handling is skipped.
        val deleteButton = if (list.showPlayIcon) {
            val deleteIconSize = DimensionUtils.toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, DELETE_ICON_SIZE_DIP).toInt()
            // A dimmed layer fills the whole cell with a centered 30 dp icon and is clipped to the
            // same rounded corners as the image.
            FrameLayout(list.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(ContextCompat.getColor(context, R.color.edit_overlay_color))
                outlineProvider = RoundRectOutlineProvider(smallRadius)
                clipToOutline = true
                val icon = ImageView(context).apply {
                    setImageResource(R.drawable.edit_ic_delete)
                    layoutParams = FrameLayout.LayoutParams(deleteIconSize, deleteIconSize).apply {
                        gravity = Gravity.CENTER
                    }
                }
                addView(icon)
                // Added to the cell from inside apply, after the other four children, which makes
                // it the topmost view.
                itemView.addView(this)
            }
        } else {
            null
        }

        // The holder keeps direct references to the children, so binding never has to look them
        // up.
        return ThumbnailViewHolder(this, itemView, thumbnail, durationText, overlay, editedMark, deleteButton)
    }

    companion object {
        private const val CELL_SIZE_DIP = 50
        private const val DELETE_ICON_SIZE_DIP = 30
        private const val EDITED_MARK_SIZE_DIP = 14
        private const val EDITED_MARK_MARGIN_DIP = 2
    }
}
