package app.remux

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Handler of a pipeline worker thread. Tasks run in the order they were posted; a task posted
 * after [quit] is dropped.
 */
class MuxerHandler(looper: Looper) : Handler(looper) {

    fun postTask(task: () -> Unit) {
        if (!post { task() }) Log.w(TAG, "postTask dropped: looper has quit")
    }

    /**
     * Runs [task] on this handler's thread and returns once it has run. On that thread itself it
     * runs at once; if the looper has quit it does not run. A [quit] from that thread between the
     * post and the run drops the task, so the wait also ends when the thread has ended.
     */
    fun postAndWait(task: () -> Unit) {
        if (Looper.myLooper() === looper) {
            task()
            return
        }
        val done = CountDownLatch(1)
        val posted = post {
            try {
                task()
            } finally {
                done.countDown()
            }
        }
        if (posted) {
            while (!done.await(WAIT_STEP_MS, TimeUnit.MILLISECONDS)) {
                if (!looper.thread.isAlive) return
            }
        }
    }

    /**
     * Runs a teardown task after the pending tasks and waits for it, so the caller may remove what
     * it released.
     */
    fun postCleanup(task: () -> Unit) {
        postAndWait(task)
    }

    /** Stops the thread's looper; pending tasks are dropped. */
    fun quit() {
        looper.quit()
    }

    companion object {
        private const val TAG = "CustomHandler"
        private const val WAIT_STEP_MS = 50L
    }
}
