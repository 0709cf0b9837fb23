/*
 * Compression level ElneTiaStore passes to processing when the original option is off.
 */
package io.trtc.tuikit.albumpickercore.api

enum class CompressQuality {
    STANDARD,
    HIGH
}
