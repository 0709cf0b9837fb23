package app.remux

import java.util.concurrent.atomic.AtomicLong

/**
 * Latest encoded timestamps of the two tracks, in milliseconds, shared between their worker
 * threads. Long.MIN_VALUE means the track has not produced a sample yet.
 */
internal class AvSync {
    val videoTimestampMs = AtomicLong(Long.MIN_VALUE)
    val audioTimestampMs = AtomicLong(Long.MIN_VALUE)
}
