/*
 * Checks that every ThemeMode, each paired with a null colour string and a non-null one, comes
 * back equal after a Parcel round trip and after a JSON encode and decode.
 */
package io.trtc.tuikit.atomicx.basecomponent.theme

import android.os.Parcel
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeConfigTest {
    @Test
    fun survivesParcelAndJsonRoundTripsInEveryMode() {
        ThemeMode.values().flatMap { listOf(ThemeConfig(it, null), ThemeConfig(it, "#FF6A4C")) }.forEach { config ->
            val parcel = Parcel.obtain()
            parcel.writeParcelable(config, 0)
            // The read must start from the beginning; after writing, the position is at the end.
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            assertEquals(config, parcel.readParcelable<ThemeConfig>(ThemeConfig::class.java.classLoader))
            // Recycling returns the parcel to the platform pool.
            parcel.recycle()

            val json = Json.encodeToString(ThemeConfig.serializer(), config)
            assertEquals(config, Json.decodeFromString(ThemeConfig.serializer(), json))
        }
    }
}
