package io.trtc.tuikit.albumpickercore.api

/**
 * Kind of a media item; HEIC and HEIF images are LIVE_PHOTO.
 */
enum class ElneTiaMediaType {
    PHOTO,
    LIVE_PHOTO,
    VIDEO
}
