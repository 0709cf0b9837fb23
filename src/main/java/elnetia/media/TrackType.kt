package elnetia.media

/**
 * The two kinds of track a transcode muxes.
 */
internal enum class TrackType {
    VIDEO,
    AUDIO
}
