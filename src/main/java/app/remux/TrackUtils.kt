package app.remux

import android.media.MediaExtractor
import android.media.MediaFormat

/**
 * Track lookups on a [MediaExtractor] and its formats.
 */
internal object TrackUtils {

    /**
     * Returns the index of the first track whose MIME type starts with [mimePrefix], such as
     * "video/", or -1 when there is none.
     */
    fun findTrackIndex(extractor: MediaExtractor, mimePrefix: String): Int {
        for (index in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith(mimePrefix)) return index
        }
        return -1
    }

    fun getIntOrDefault(format: MediaFormat, key: String, default: Int): Int =
        if (format.containsKey(key)) format.getInteger(key) else default
}
