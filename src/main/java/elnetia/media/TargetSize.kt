package elnetia.media

/**
 * Target short side, in pixels, of a compressed image.
 */
class TargetSize(val size: Int)
