package timeformat

/**
 * Formats a media duration for display on a thumbnail.
 */
object TimeFormatter {

    /**
     * Writes durationMs as "m:ss", or as "h:mm:ss" from one hour on; e.g. 65000 gives "1:05" and
     * 3725000 gives "1:02:05". Partial seconds are dropped, and a negative value (an unknown
     * duration) gives "0:00".
     */
    @JvmStatic
    fun format(durationMs: Int): String {
        val totalSeconds = maxOf(durationMs, 0) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%d:%02d", minutes, seconds)
        }
    }
}
