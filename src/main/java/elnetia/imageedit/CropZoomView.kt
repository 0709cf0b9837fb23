package elnetia.imageedit

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import crop.CropState
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The photo of a crop session, panned with one finger and zoomed with two. It shows the part of
 * [image] that [cropState] picks, turned by its rotation, inside [displayRect]. At scale 1 the
 * content sits in [imageRect], the largest rect of its aspect centered in the area above the crop
 * toolbar.
 */
internal class CropZoomView(context: Context) : View(context) {

    /**
     * The content's place when the image was set; [resetLayout] returns to it.
     */
    var initContentLayout: Rect? = null

    /**
     * The rect the content must keep covering, the crop frame. Null means no limit.
     */
    var limitRect: Rect? = null

    /**
     * The whole edited image. Setting it drops the old limit and lays the content out afresh.
     */
    var image: Bitmap? = null
        set(value) {
            field = value
            limitRect = null
            initContentLayout = computeHomeRect()
            resetLayout()
        }

    /**
     * Setting it lays the content out at scale 1 for the new crop and rotation. When only the
     * rotation changes while the content is moved or zoomed, the content is turned about the
     * layout area's center instead, so a frame there keeps showing the same part, turned.
     */
    var cropState: CropState = CropState()
        set(value) {
            val turn = value.rotation - field.rotation
            val keepLayout = image != null && value.cropRect == field.cropRect && !isAtHome
            field = value
            if (keepLayout) turnContent(turn) else layOut(computeHomeRect())
        }

    /** Where the content is drawn, in view pixels. */
    val displayRect = RectF()

    /** Zoom relative to [imageRect]. */
    var scale = 1f

    /** The content's place at scale 1; null without an image. */
    var imageRect: RectF? = null

    /** True when the content sits at [imageRect] at scale 1, or has no place yet. */
    val isAtHome: Boolean
        get() = imageRect.let { it == null || (scale == 1f && rectsEqual(it, displayRect)) }

    /** The limit as a float rect. */
    val clipRect: RectF?
        get() = limitRect?.let { RectF(it) }

    /** The content's on-screen rect in whole pixels; null without an image. */
    val contentRect: Rect?
        get() = if (image == null) null else Rect().also { displayRect.round(it) }

    var isScaling = false
    var lastFocusX = 0f
    var lastFocusY = 0f
    var animator: Animator? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val scaleDetector = ScaleGestureDetector(context, ScaleGestureListener(this))
    private val gestureDetector = GestureDetector(context, PanGestureListener(this))

    /**
     * The area the content is fitted into: the view less a 16 dp margin and the 100 dp crop
     * toolbar at the bottom.
     */
    private val layoutArea: Rect
        get() {
            val margin = DimensionUtils.dp(context, 16f).toInt()
            return Rect(margin, margin, width - margin, height - DimensionUtils.dp(context, 100f).toInt() - margin)
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (image != null) {
            initContentLayout = computeHomeRect()
            resetLayout()
        }
    }

    /**
     * The largest rect of the given aspect centered in the layout area.
     */
    fun fitRect(contentWidth: Float, contentHeight: Float): Rect {
        val area = layoutArea
        val s = min(area.width() / contentWidth, area.height() / contentHeight)
        val w = (contentWidth * s).roundToInt()
        val h = (contentHeight * s).roundToInt()
        val left = area.left + (area.width() - w) / 2
        val top = area.top + (area.height() - h) / 2
        return Rect(left, top, left + w, top + h)
    }

    private fun computeHomeRect(): Rect? {
        val bmp = image ?: return null
        if (width == 0 || height == 0) return null
        val size = EditLayerView.croppedSize(bmp.width, bmp.height, cropState)
        val home = fitRect(size.width, size.height)
        // A frame within 2 px of the fitted rect was fitted for this same content, so it is taken
        // as the content's place and the two match exactly.
        val limit = limitRect
        if (limit != null && abs(limit.left - home.left) <= 2 && abs(limit.top - home.top) <= 2 &&
            abs(limit.right - home.right) <= 2 && abs(limit.bottom - home.bottom) <= 2
        ) {
            return Rect(limit)
        }
        return home
    }

    /**
     * Back to the layout the image was set with, at scale 1.
     */
    fun resetLayout() {
        layOut(initContentLayout)
    }

    /**
     * Puts the content at home at scale 1; nothing without a home.
     */
    private fun layOut(home: Rect?) {
        stopAnimation()
        if (home == null) return
        imageRect = RectF(home)
        displayRect.set(imageRect!!)
        scale = 1f
        applyDisplayRect()
    }

    /**
     * Moves the content so that the point sits at the layout area's center.
     */
    fun centerOn(point: Point) {
        if (image == null) return
        // A running settle is finished first, so the move starts from where the content goes.
        animator?.end()
        val area = layoutArea
        displayRect.offset((area.centerX() - point.x).toFloat(), (area.centerY() - point.y).toFloat())
        applyDisplayRect()
    }

    /**
     * Turns the content clockwise by degrees (quarter turns) about the layout area's center, still
     * covering [limitRect].
     */
    private fun turnContent(degrees: Int) {
        stopAnimation()
        val area = layoutArea
        Matrix().apply { setRotate(degrees.toFloat(), area.exactCenterX(), area.exactCenterY()) }.mapRect(displayRect)
        updateTransform()
    }

    /**
     * Keeps the content covering [limitRect], growing it about its center first if it is smaller,
     * then shows it.
     */
    fun updateTransform() {
        val limit = limitRect
        if (limit != null && !displayRect.isEmpty) {
            val grow = max(limit.width() / displayRect.width(), limit.height() / displayRect.height())
            if (grow > 1f) {
                val cx = displayRect.centerX()
                val cy = displayRect.centerY()
                displayRect.set(
                    cx - (cx - displayRect.left) * grow,
                    cy - (cy - displayRect.top) * grow,
                    cx + (displayRect.right - cx) * grow,
                    cy + (displayRect.bottom - cy) * grow,
                )
                scale *= grow
            }
            var dx = 0f
            var dy = 0f
            if (displayRect.left > limit.left) dx = limit.left - displayRect.left
            if (displayRect.right < limit.right) dx = limit.right - displayRect.right
            if (displayRect.top > limit.top) dy = limit.top - displayRect.top
            if (displayRect.bottom < limit.bottom) dy = limit.bottom - displayRect.bottom
            displayRect.offset(dx, dy)
        }
        applyDisplayRect()
    }

    /**
     * Shows [displayRect] as it is.
     */
    fun applyDisplayRect() {
        invalidate()
    }

    /**
     * Moves [displayRect] and the scale from the start values to the end ones over 250 ms, then
     * runs endAction.
     */
    fun animateDisplayRect(
        startRect: RectF,
        endRect: RectF,
        startScale: Float,
        endScale: Float,
        endAction: () -> Unit,
    ) {
        stopAnimation()
        val anim = ValueAnimator.ofFloat(0f, 1f).setDuration(250L)
        anim.addUpdateListener {
            val t = it.animatedValue as Float
            displayRect.set(
                startRect.left + (endRect.left - startRect.left) * t,
                startRect.top + (endRect.top - startRect.top) * t,
                startRect.right + (endRect.right - startRect.right) * t,
                startRect.bottom + (endRect.bottom - startRect.bottom) * t,
            )
            scale = startScale + (endScale - startScale) * t
            applyDisplayRect()
        }
        anim.addListener(AnimationEndListener(this, endAction))
        animator = anim
        anim.start()
    }

    /**
     * Stops a running animation where it is, without its end action.
     */
    fun stopAnimation() {
        val anim = animator ?: return
        animator = null
        anim.removeAllListeners()
        anim.cancel()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bmp = image ?: return
        val box = displayRect
        val matrix = EditLayerView.boxMatrix(box.width(), box.height(), bmp.width, bmp.height, cropState)
            ?: return
        canvas.save()
        canvas.translate(box.left, box.top)
        // Parts of the image outside the crop are not shown.
        canvas.clipRect(0f, 0f, box.width(), box.height())
        canvas.drawBitmap(bmp, matrix, paint)
        canvas.restore()
    }

    companion object {
        /**
         * Equal when every edge is within 0.01 px.
         */
        fun rectsEqual(a: RectF, b: RectF): Boolean =
            abs(a.left - b.left) < 0.01f && abs(a.top - b.top) < 0.01f &&
                abs(a.right - b.right) < 0.01f && abs(a.bottom - b.bottom) < 0.01f
    }
}
