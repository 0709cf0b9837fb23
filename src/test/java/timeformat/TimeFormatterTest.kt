/*
 * Maps millisecond inputs to expected text: negatives and anything under a second give 0:00, and
 * partial seconds are dropped. The hours field appears from 3,600,000 ms on, so 36,125,000 gives
 * 10:02:05.
 */
package timeformat

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeFormatterTest {
    @Test
    fun formatsMinutesUnderAnHourAndHoursFromOneHourOn() {
        val cases = mapOf(
            -1 to "0:00", 0 to "0:00", 999 to "0:00", 59_999 to "0:59", 60_000 to "1:00",
            605_000 to "10:05", 3_599_999 to "59:59", 3_600_000 to "1:00:00", 36_125_000 to "10:02:05"
        )
        // The message carries the input, so a failure names its case.
        cases.forEach { (ms, text) -> assertEquals("$ms ms", text, TimeFormatter.format(ms)) }
    }
}
