/*
 * Carries one MediaCodec output buffer with its BufferInfo, track and timestamp in milliseconds.
 * END_VIDEO and END_AUDIO are shared empty end-of-stream markers whose timestamp is
 * Long.MAX_VALUE.
 */
package elnetia.media

import android.media.MediaCodec
import java.nio.ByteBuffer

/**
 * Encoded frame from MediaCodec.
 */
internal data class EncodedFrame(
    val data: ByteBuffer,
    val bufferInfo: MediaCodec.BufferInfo,
    val isEndOfStream: Boolean,
    val trackType: TrackType,
    val timestampMs: Long,
) {
    companion object {
        val END_VIDEO = EncodedFrame(ByteBuffer.allocate(0), MediaCodec.BufferInfo(), true, TrackType.VIDEO, Long.MAX_VALUE)
        val END_AUDIO = EncodedFrame(ByteBuffer.allocate(0), MediaCodec.BufferInfo(), true, TrackType.AUDIO, Long.MAX_VALUE)
    }
}
