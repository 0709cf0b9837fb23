package elnetia.media

/**
 *
 * Posts stop requests onto the transcoder's [Transcoder.customHandler].
 *
 */
internal class StopRequestDispatcher(private val host: Transcoder) {
    /**
     * The stop runs on customHandler's thread, in order with other work posted there.
     */
    fun requestStop(clearOutputFile: Boolean) {
        val customHandler = host.customHandler
        customHandler.post { stopOnHandler(host, clearOutputFile) }
    }

    private fun stopOnHandler(
        host: Transcoder,
        clearOutputFile: Boolean
    ) {
        host.stopTranscoding(clearOutputFile, null)
    }
}
