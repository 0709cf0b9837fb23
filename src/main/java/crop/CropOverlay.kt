package crop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The crop frame over the zoom view: the outside is dimmed, the frame has corner marks and a
 * rule-of-thirds grid. Dragging an edge or a corner moves that side of the frame, kept inside the
 * shown content; when the finger lifts the frame settles ([refreshRect]). Then the grid hides
 * ([hideRunnable]) and the outside fades darker ([fadeRunnable]); CropView posts both on [hostView].
 */
internal class CropOverlay(context: Context, private val cropView: CropView) : View(context) {

    /**
     * The content's place when the session opened. Setting it moves the frame there.
     */
    var originPreviewRect: Rect = Rect()
        set(value) {
            field = Rect(value)
            frameRect.set(value)
            cropRect.set(value)
        }

    /** The frame as drawn and dragged. */
    val frameRect = Rect()

    /**
     * The settled frame. The zoom view keeps its content covering this same object.
     */
    val cropRect = Rect()

    /** The content's on-screen rect, which bounds the frame. */
    var contentRect: Rect? = null

    val hostView: View = cropView

    var isFading = false
    var fadeAnimator: ValueAnimator? = null

    private var gridVisible = true
    private var dimAlpha = DIM_ALPHA

    val hideRunnable = Runnable {
        gridVisible = false
        invalidate()
    }

    val fadeRunnable = Runnable {
        fadeAnimator?.cancel()
        isFading = true
        fadeAnimator = ValueAnimator.ofInt(dimAlpha, FADED_ALPHA).setDuration(300L).apply {
            addUpdateListener {
                dimAlpha = it.animatedValue as Int
                invalidate()
            }
            addListener(OverlayFadeListener(this@CropOverlay))
            start()
        }
    }

    private val dimPaint = Paint()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
    }
    private val cornerPaint = Paint().apply { color = Color.WHITE }

    private var dragEdges = 0
    private var downX = 0f
    private var downY = 0f
    private val downFrame = Rect()

    init {
        cropView.transformLayout.limitRect = cropRect
        contentRect = cropView.transformLayout.contentRect
    }

    /**
     * Puts the frame back on its settled place, dropping a drag under way: on the content's place
     * while the content sits there at scale 1 (as after a reset), else on the settled frame.
     */
    fun resetRect() {
        val zoom = cropView.transformLayout
        val home = zoom.imageRect
        when {
            home == null -> frameRect.set(originPreviewRect)
            zoom.isAtHome -> home.round(frameRect)
            else -> frameRect.set(cropRect)
        }
        cropRect.set(frameRect)
    }

    /**
     * Fits the frame, keeping its aspect, to the largest centered rect of the zoom view's layout
     * area, and settles it. The content is zoomed and moved along (animated when [animated]), so
     * the same part of it stays inside the frame.
     */
    fun refreshRect(animated: Boolean = false) {
        val before = Rect(frameRect)
        if (!frameRect.isEmpty) {
            frameRect.set(
                cropView.transformLayout.fitRect(frameRect.width().toFloat(), frameRect.height().toFloat())
            )
        }
        cropRect.set(frameRect)
        if (!before.isEmpty) {
            cropView.transformCrop(
                before.exactCenterX(), before.exactCenterY(), frameRect.width() / before.width().toFloat(),
                (before.exactCenterX() - frameRect.exactCenterX()).roundToInt(),
                (before.exactCenterY() - frameRect.exactCenterY()).roundToInt(), animated,
            )
        }
    }

    /**
     * Stops pending hide and fade runs and a running fade, and shows the grid and the light dim
     * again.
     */
    fun cancelFade() {
        hostView.removeCallbacks(hideRunnable)
        hostView.removeCallbacks(fadeRunnable)
        fadeAnimator?.cancel()
        dimAlpha = DIM_ALPHA
        gridVisible = true
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cancelFade()
                contentRect = cropView.transformLayout.contentRect
                dragEdges = edgesAt(event.x, event.y)
                downX = event.x
                downY = event.y
                downFrame.set(frameRect)
            }
            MotionEvent.ACTION_MOVE -> if (dragEdges != 0) moveEdges(event.x - downX, event.y - downY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val handled = dragEdges != 0
                if (handled && event.actionMasked == MotionEvent.ACTION_UP) moveEdges(event.x - downX, event.y - downY)
                dragEdges = 0
                // A dragged frame settles, and the content follows it.
                if (handled) refreshRect(animated = true)
                return handled
            }
        }
        // Touches away from the frame's edges are left to the zoom view.
        return dragEdges != 0
    }

    private fun edgesAt(x: Float, y: Float): Int {
        val reach = dp(24f)
        val f = frameRect
        if (x < f.left - reach || x > f.right + reach || y < f.top - reach || y > f.bottom + reach) return 0
        var edges = 0
        if (abs(x - f.left) <= reach) edges = edges or LEFT else if (abs(x - f.right) <= reach) edges = edges or RIGHT
        if (abs(y - f.top) <= reach) edges = edges or TOP else if (abs(y - f.bottom) <= reach) edges = edges or BOTTOM
        return edges
    }

    /**
     * Moves the dragged sides by the finger's travel, inside the content and the view, keeping
     * the frame at least 48 dp on each side.
     */
    private fun moveEdges(dx: Float, dy: Float) {
        val bounds = Rect(0, 0, width, height)
        contentRect?.let { if (!bounds.intersect(it)) return }
        val minSize = dp(48f).toInt()
        if (dragEdges and LEFT != 0) {
            frameRect.left = (downFrame.left + dx.toInt()).coerceAtMost(frameRect.right - minSize).coerceAtLeast(bounds.left)
        }
        if (dragEdges and RIGHT != 0) {
            frameRect.right = (downFrame.right + dx.toInt()).coerceAtLeast(frameRect.left + minSize).coerceAtMost(bounds.right)
        }
        if (dragEdges and TOP != 0) {
            frameRect.top = (downFrame.top + dy.toInt()).coerceAtMost(frameRect.bottom - minSize).coerceAtLeast(bounds.top)
        }
        if (dragEdges and BOTTOM != 0) {
            frameRect.bottom = (downFrame.bottom + dy.toInt()).coerceAtLeast(frameRect.top + minSize).coerceAtMost(bounds.bottom)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val f = RectF(frameRect)
        val w = width.toFloat()
        val h = height.toFloat()
        dimPaint.color = Color.argb(dimAlpha, 0, 0, 0)
        canvas.drawRect(0f, 0f, w, f.top, dimPaint)
        canvas.drawRect(0f, f.bottom, w, h, dimPaint)
        canvas.drawRect(0f, f.top, f.left, f.bottom, dimPaint)
        canvas.drawRect(f.right, f.top, w, f.bottom, dimPaint)

        linePaint.strokeWidth = dp(1f)
        canvas.drawRect(f, linePaint)
        if (gridVisible) {
            linePaint.strokeWidth = dp(0.5f)
            for (i in 1..2) {
                val x = f.left + f.width() * i / 3f
                val y = f.top + f.height() * i / 3f
                canvas.drawLine(x, f.top, x, f.bottom, linePaint)
                canvas.drawLine(f.left, y, f.right, y, linePaint)
            }
        }

        // Corner marks: 20 dp long, 3 dp thick, just outside the frame.
        val len = dp(20f)
        val t = dp(3f)
        canvas.drawRect(f.left - t, f.top - t, f.left + len, f.top, cornerPaint)
        canvas.drawRect(f.left - t, f.top, f.left, f.top + len, cornerPaint)
        canvas.drawRect(f.right - len, f.top - t, f.right + t, f.top, cornerPaint)
        canvas.drawRect(f.right, f.top, f.right + t, f.top + len, cornerPaint)
        canvas.drawRect(f.left - t, f.bottom, f.left + len, f.bottom + t, cornerPaint)
        canvas.drawRect(f.left - t, f.bottom - len, f.left, f.bottom, cornerPaint)
        canvas.drawRect(f.right - len, f.bottom, f.right + t, f.bottom + t, cornerPaint)
        canvas.drawRect(f.right, f.bottom - len, f.right + t, f.bottom, cornerPaint)
    }

    private fun dp(value: Float): Float = DimensionUtils.dp(context, value)

    private companion object {
        const val LEFT = 1
        const val RIGHT = 2
        const val TOP = 4
        const val BOTTOM = 8

        /** Outside dim while the user works: 40% black. */
        const val DIM_ALPHA = 0x66

        /** Outside dim after the fade: 80% black. */
        const val FADED_ALPHA = 0xCC
    }
}
