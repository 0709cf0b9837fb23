/*
 * Fills one thumbnail cell built by ThumbnailAdapter from a SelectedMediaItem. bind chooses the
 * image source, shows the duration for videos and the edited mark for items with an edited bitmap.
 * It then calls updateSelectionState and rewires the click listeners to the list's listener.
 * updateSelectionState compares the item id with the adapter's highlightId to toggle a white
 * rounded border and the delete layer, and shows the dimming overlay for items pending removal.
 * Cells are recycled, so each branch sets every view's state explicitly.
 */
package elnetia.preview

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import timeformat.TimeFormatter

class ThumbnailViewHolder(
    val adapter: ThumbnailAdapter,
    itemView: FrameLayout,
    val thumbnail: ImageView,
    val durationText: TextView,
    val overlay: View,
    val editedMark: ImageView,
    val deleteButton: FrameLayout?
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: SelectedMediaItem) {
        val editedBitmap = item.media.editedBitmap
        if (editedBitmap != null) {
            // Cancel any Glide request still running for this recycled ImageView first. Otherwise
            // a load from an earlier binding could finish later and overwrite the edited bitmap.
            Glide.with(adapter.list.context).clear(thumbnail)
            thumbnail.setImageBitmap(editedBitmap)
        } else {
            // Loaded at 200×200 px and center-cropped.
            Glide.with(adapter.list.context)
                .load(item.media.uri)
                .override(200, 200)
                .centerCrop()
                .into(thumbnail)
        }
        if (item.media.type == ElneTiaMediaType.VIDEO) {
            durationText.visibility = View.VISIBLE
            durationText.text = TimeFormatter.format(item.media.duration)
        } else {
            durationText.visibility = View.GONE
        }

        editedMark.visibility = if (item.media.editedBitmap != null) View.VISIBLE else View.GONE

        updateSelectionState(item)

        val list = adapter.list
        // Listeners are replaced on every bind so that they capture the current item, not the one
        // the recycled cell showed before.
        itemView.setOnClickListener {
            list.listener?.onThumbnailClick(item.media)
        }
        deleteButton?.setOnClickListener {
            list.listener?.onDeleteClick(item.media)
        }
    }

    fun updateSelectionState(item: SelectedMediaItem) {
        val highlighted = item.media.id == adapter.highlightId
        // 1.5 dp is rounded up to whole pixels. For example, at density 3.0 this is 4.5 px, which
        // becomes 5 px.
        val stroke = Math.ceil(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                STROKE_DIP,
                adapter.list.context.resources.displayMetrics
            ).toDouble()
        ).toInt()
        val strokeCornerRadius = DimensionUtils.toPixels(
            adapter.list.context,
            "context",
            TypedValue.COMPLEX_UNIT_DIP,
            ElneTiaCoreTheme.getInstance(adapter.list.context).smallRadius
        ).toInt().toFloat()
        if (highlighted) {
            // Padding equal to the stroke width insets the image and the delete layer, so the
            // border drawn by the background stays visible around them.
            itemView.setPadding(stroke, stroke, stroke, stroke)
            val drawable = GradientDrawable().apply {
                setStroke(stroke, Color.WHITE)
                cornerRadius = strokeCornerRadius
            }
            itemView.background = drawable
            deleteButton?.let {
                (it.layoutParams as? FrameLayout.LayoutParams)?.setMargins(
                    0,
                    0,
                    0,
                    0
                )
                it.requestLayout()
                it.visibility = View.VISIBLE
            }
        } else {
            itemView.setPadding(0, 0, 0, 0)
            itemView.background = null
            deleteButton?.let {
                (it.layoutParams as? FrameLayout.LayoutParams)?.setMargins(
                    0,
                    0,
                    0,
                    0
                )
                it.requestLayout()
                it.visibility = View.GONE
            }
        }
        // The overlay depends only on isPendingRemoval, whether or not the cell is highlighted.
        overlay.visibility = if (item.isPendingRemoval) View.VISIBLE else View.GONE
    }

    companion object {
        private const val STROKE_DIP = 1.5f
    }
}
