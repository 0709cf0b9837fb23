/*
 * Drives Transcoder against Robolectric's media shadows. Sources are fake extractor tracks
 * registered under cache-file URIs, and a Caller continuation stands in for the coroutine waiting
 * on the result. The first test runs three failing inputs and checks that each ends in exactly one
 * failed resume and that its output file is gone. The second registers an AVC encoder whose
 * configure call is recorded, so the width, height and bit rate the transcoder picks from the
 * source's size and rotation can be read back.
 */
package elnetia.media

import android.media.MediaCodecInfo
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import android.net.Uri
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class TranscoderTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Stands in for compressVideo's suspended coroutine and records every resume. */
    private class Caller : Continuation<CompressResult> {
        val results = CopyOnWriteArrayList<CompressResult>()
        // Counts down on the first resume only; a second resume still lands in results, which is
        // why the tests read them with single().
        val resumed = CountDownLatch(1)
        override val context: CoroutineContext = EmptyCoroutineContext
        override fun resumeWith(result: Result<CompressResult>) {
            // A failure result makes getOrThrow throw before the latch counts down, so the test's
            // await times out and the case fails.
            results += result.getOrThrow()
            resumed.countDown()
        }
    }

    private fun source(name: String, vararg formats: MediaFormat): Uri {
        val uri = Uri.fromFile(File(context.cacheDir, name))
        // No file is written here: the extractor shadow serves each format as a track of the data
        // source for this URI, with 2048 bytes of sample data.
        formats.forEach { ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri, null), it, ByteArray(2048)) }
        return uri
    }

    @Test
    fun failedTranscodeResumesOnceWithFailureAndRemovesOutput() {
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2)
        val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)
        // Registered once and shared by the last two cases, so its tracks are not added twice.
        val videoSource = source("video.mp4", video, audio)
        val cases = listOf(
            Triple(source("audio_only.mp4", audio), "out_audio.mp4", "No video track found in extractor"),
            // No codec or GL here: the video pipeline fails while setting up.
            Triple(videoSource, "out_video.mp4", null),
            // The muxer cannot open its file, so the remuxer asks to stop first.
            Triple(videoSource, "no_such_dir/out.mp4", null)
        )
        for ((uri, outputName, expectedError) in cases) {
            val output = File(context.cacheDir, outputName)
            // Leaves a partial file wherever the directory exists, so the final exists check
            // proves the failure path deletes it; the missing-directory case has nothing to
            // delete.
            if (output.parentFile!!.exists()) output.writeText("partial")
            val caller = Caller()
            Transcoder(context).transcode(uri, output, TranscodeConfig(720, 1_200_000), PendingMediaTask(caller, null, null))
            assertTrue(caller.resumed.await(10, TimeUnit.SECONDS))
            // Gives a late second resume or pending cleanup time to happen before the single and
            // exists checks.
            Thread.sleep(300)
            val result = caller.results.single()
            assertFalse(result.success)
            assertEquals(output, result.outputFile)
            if (expectedError != null) assertEquals(expectedError, result.errorMessage)
            assertFalse(output.exists())
        }
    }

    @Test
    fun encoderGetsSourceSizeRotatedScaledToTargetAndEven() {
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC).setIsEncoder(true)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4096, 4096))
                        .setIsEncoder(true)
                        .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                            level = MediaCodecInfo.CodecProfileLevel.AVCLevel51
                        }))
                        .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                        .build()
                ).build()
        )
        val configured = CopyOnWriteArrayList<MediaFormat>()
        // The encoder does no work; only the format passed to configure is kept, so the test can
        // read what the transcoder asked for.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(512, 512, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: java.nio.ByteBuffer, output: java.nio.ByteBuffer) {}
            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                configured += format
            }
        }))
        val portrait = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)
            .apply { setInteger(MediaFormat.KEY_ROTATION, 90) }
        val small = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 641, 481)
        // Rotation 90 turns 1920x1080 into 1080x1920, and scaling the short side from 1080 to 720
        // gives 720x1280. The 481 short side of 641x481 is already under 720, so that source keeps
        // its size and drops to the even 640x480.
        for ((format, expected) in listOf(portrait to (720 to 1280), small to (640 to 480))) {
            configured.clear()
            val caller = Caller()
            // The width in the name gives each case its own URI, so the earlier case's tracks are
            // not served again.
            val uri = source("size_${format.getInteger(MediaFormat.KEY_WIDTH)}.mp4", format)
            Transcoder(context).transcode(uri, File(context.cacheDir, "out.mp4"), TranscodeConfig(720, 1_200_000), PendingMediaTask(caller, null, null))
            assertTrue(caller.resumed.await(10, TimeUnit.SECONDS))
            // single() also checks that the encoder was configured exactly once per transcode.
            val encoderFormat = configured.single()
            assertEquals(expected, encoderFormat.getInteger(MediaFormat.KEY_WIDTH) to encoderFormat.getInteger(MediaFormat.KEY_HEIGHT))
            assertEquals(1_200_000, encoderFormat.getInteger(MediaFormat.KEY_BIT_RATE))
        }
    }
}
