package util

/**
 * First-in, first-out queue of samples waiting to be written. Not thread-safe: one thread owns it.
 */
class SampleQueue<T> {
    private val items = ArrayDeque<T>()

    fun add(item: T) {
        items.addLast(item)
    }

    /** Returns and removes the oldest sample, or null when the queue is empty. */
    fun poll(): T? = items.removeFirstOrNull()

    fun clear() {
        items.clear()
    }
}
