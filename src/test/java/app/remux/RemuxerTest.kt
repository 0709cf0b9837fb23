package app.remux

import android.media.MediaCodec
import android.media.MediaFormat
import elnetia.media.AudioTrackCallbacks
import elnetia.media.EncodedFrame
import elnetia.media.StopRequestDispatcher
import elnetia.media.TrackType
import elnetia.media.Transcoder
import java.io.File
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The muxer here writes each sample's bytes to the file as they come, so the file shows the order. */
@RunWith(RobolectricTestRunner::class)
class RemuxerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val output = File(context.cacheDir, "muxed.mp4")
    private val videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64)
    private val audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2)

    private fun sample(text: String, type: TrackType) = EncodedFrame(
        ByteBuffer.wrap(text.toByteArray()),
        MediaCodec.BufferInfo().apply { set(0, text.length, 0, 0) },
        false, type, 0
    )

    /** A remuxer whose stop requests go to a transcoder, as in a transcode run. */
    private fun startRemuxer(enableAudio: Boolean): Transcoder {
        val transcoder = Transcoder(context)
        transcoder.remuxer = Remuxer(output.absolutePath)
        transcoder.remuxer.startWithListener(StopRequestDispatcher(transcoder), enableAudio)
        return transcoder
    }

    /** The transcoder's thread ends once the remuxer's stop request has run. */
    private fun awaitStop(transcoder: Transcoder) {
        val thread = transcoder.customHandler.looper.thread
        thread.join(5_000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun interleavesTracksOnlyOnceBothFormatsAreKnown() {
        val transcoder = startRemuxer(enableAudio = true)
        val remuxer = transcoder.remuxer
        val audio = AudioTrackCallbacks(transcoder)
        listOf("V1", "V2", "V3").forEach { remuxer.queueSample(sample(it, TrackType.VIDEO)) }
        remuxer.queueSample(EncodedFrame.END_VIDEO)
        listOf("A1", "A2").forEach { audio.onAudioSampleAvailable(sample(it, TrackType.AUDIO)) }
        audio.onAudioSampleAvailable(EncodedFrame.END_AUDIO)
        remuxer.postAddTrack(videoFormat, TrackType.VIDEO)
        Thread.sleep(300)
        assertEquals(0L, output.length())

        audio.onAudioFormatChanged(audioFormat)
        awaitStop(transcoder)
        assertEquals("V1A1V2A2V3", output.readText())
    }

    @Test
    fun writesVideoAloneWhenAudioIsDisabled() {
        val transcoder = startRemuxer(enableAudio = false)
        val remuxer = transcoder.remuxer
        listOf("V1", "V2").forEach { remuxer.queueSample(sample(it, TrackType.VIDEO)) }
        remuxer.queueSample(EncodedFrame.END_VIDEO)
        remuxer.postAddTrack(videoFormat, TrackType.VIDEO)
        awaitStop(transcoder)
        assertEquals("V1V2", output.readText())
    }
}
