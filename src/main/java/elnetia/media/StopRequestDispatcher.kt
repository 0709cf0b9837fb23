package elnetia.media

/**
 *
 * Posts stop requests onto the transcoder's [Transcoder.customHandler].
 *
 */
internal class StopRequestDispatcher(private val host: Transcoder) {
    /**
     * The stop runs on customHandler's thread, in order with other work posted there. A finished
     * mux keeps its output file; a failed one has it cleared.
     */
    fun requestStop(success: Boolean) {
        host.customHandler.post { stopOnHandler(host, !success) }
    }

    private fun stopOnHandler(
        host: Transcoder,
        clearOutputFile: Boolean
    ) {
        host.stopTranscoding(clearOutputFile, null)
    }
}
