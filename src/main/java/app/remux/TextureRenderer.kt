package app.remux

import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * GL state for drawing an external OES texture over the whole surface: the program, its
 * attribute and uniform handles, and a full-screen quad.
 */
internal class TextureRenderer {
    var program = 0
    var positionHandle = 0
    var textureCoordHandle = 0
    var mvpMatrixHandle = 0
    var stMatrixHandle = 0

    /** Four vertices for a triangle strip, each x, y, then s, t. */
    val vertexBuffer: FloatBuffer = ByteBuffer.allocateDirect(QUAD.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(QUAD)
        .also { it.position(0) }

    val mvpMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    companion object {
        private val QUAD = floatArrayOf(
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f
        )

        /** Compiles a shader of [type] and returns its id. */
        fun loadShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            checkGlError("glCreateShader type=$type")
            if (shader == 0) error("glCreateShader failed: type=$type")
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            if (compiled[0] == 0) {
                val infoLog = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                error("Could not compile shader $type: $infoLog")
            }
            return shader
        }

        fun checkGlError(operation: String) {
            val error = GLES20.glGetError()
            if (error != GLES20.GL_NO_ERROR) {
                error("$operation: glError 0x${Integer.toHexString(error)}")
            }
        }
    }
}
