package elnetia.imageedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.view.MotionEvent
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import kotlin.math.max

/**
 * The tools that draw strokes.
 */
internal enum class StrokeTool { GRAFFITI, MOSAIC }

/**
 * One finished or running stroke, in photo pixels.
 */
internal class EditStroke(val path: Path, val tool: StrokeTool, val width: Float)

/**
 * The strokes layer: while a tool is chosen, one-finger strokes draw graffiti lines in [color] or
 * paint the pixelated photo (mosaic) under the finger. Each finished stroke is added to [strokes]
 * and handed to onStrokeFinished.
 */
internal class StrokeLayerView(
    context: Context,
    source: Bitmap,
    private val color: Int,
    private val onStrokeFinished: (EditStroke) -> Unit,
) : EditLayerView(context, source) {

    /** The chosen tool; null leaves touches to the views below. */
    var tool: StrokeTool? = null

    val strokes = ArrayList<EditStroke>()
    private var current: EditStroke? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * The photo shrunk to one pixel per mosaic cell, drawn back enlarged without filtering, so
     * each cell shows one flat colour. A cell is 1/48 of the photo's longer side, at least 8 px.
     */
    private val mosaicShader: BitmapShader by lazy {
        val cell = max(8, max(source.width, source.height) / 48)
        val small = Bitmap.createScaledBitmap(
            source,
            max(1, (source.width + cell - 1) / cell),
            max(1, (source.height + cell - 1) / cell),
            true,
        )
        BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply { setScale(cell.toFloat(), cell.toFloat()) })
        }
    }

    override fun drawContent(canvas: Canvas) {
        strokes.forEach { drawStroke(canvas, it) }
        current?.let { drawStroke(canvas, it) }
    }

    private fun drawStroke(canvas: Canvas, stroke: EditStroke) {
        linePaint.strokeWidth = stroke.width
        if (stroke.tool == StrokeTool.MOSAIC) {
            linePaint.shader = mosaicShader
            linePaint.isFilterBitmap = false
        } else {
            linePaint.shader = null
            linePaint.color = color
        }
        canvas.drawPath(stroke.path, linePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tool = tool ?: return false
        val matrix = contentMatrix() ?: return false
        // A second finger drops the running stroke.
        if (event.pointerCount > 1) {
            current = null
            invalidate()
            return true
        }
        val inverse = Matrix()
        matrix.invert(inverse)
        val point = floatArrayOf(event.x, event.y)
        inverse.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Widths are set on screen (graffiti 4 dp, mosaic 24 dp) and kept in photo pixels.
                val widthDp = if (tool == StrokeTool.MOSAIC) 24f else 4f
                val widthPx = DimensionUtils.dp(context, widthDp)
                val path = Path().apply { moveTo(point[0], point[1]) }
                current = EditStroke(path, tool, widthPx / matrix.mapRadius(1f))
            }
            MotionEvent.ACTION_MOVE -> current?.path?.lineTo(point[0], point[1])
            MotionEvent.ACTION_UP -> current?.let {
                it.path.lineTo(point[0], point[1])
                current = null
                strokes.add(it)
                onStrokeFinished(it)
            }
            MotionEvent.ACTION_CANCEL -> current = null
        }
        invalidate()
        return true
    }
}
