package app.remux

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.Surface

/**
 * EGL display, recordable config and OpenGL ES 2 context of the thread that creates it. The
 * encoder attaches its input [surface] as the window surface [eglSurface]; [release] frees all of
 * them, the surface included.
 */
internal class EglCore {
    var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    var eglConfig: EGLConfig? = null
    var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
    var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE
    var surface: Surface? = null

    init {
        try {
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            if (display == EGL14.EGL_NO_DISPLAY) error("Unable to get EGL14 display")
            val version = IntArray(2)
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) error("Unable to initialize EGL14")
            eglDisplay = display
            // A recordable config is required to render into a MediaCodec input surface.
            val attributes = intArrayOf(
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val configCount = IntArray(1)
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, configCount, 0) || configCount[0] <= 0) {
                error("Unable to find a recordable EGL config")
            }
            eglConfig = configs[0]
            val contextAttributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
            eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0)
            checkEglError("eglCreateContext")
            if (eglContext == EGL14.EGL_NO_CONTEXT) error("eglCreateContext failed")
        } catch (throwable: Throwable) {
            release()
            throw throwable
        }
    }

    /** Safe to call more than once. */
    fun release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            if (eglSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglDisplay, eglSurface)
            if (eglContext != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }
        surface?.release()
        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglConfig = null
        eglContext = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
        surface = null
    }

    companion object {
        /** EGLExt.EGL_RECORDABLE_ANDROID, which older SDKs lack. */
        private const val EGL_RECORDABLE_ANDROID = 0x3142

        fun checkEglError(operation: String) {
            val error = EGL14.eglGetError()
            if (error != EGL14.EGL_SUCCESS) {
                error("$operation: EGL error 0x${Integer.toHexString(error)}")
            }
        }
    }
}
