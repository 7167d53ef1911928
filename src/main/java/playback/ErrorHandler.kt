package playback

/**
 * Takes the error codes of LanteVanExoPlayer's seek coroutines: 1 for a stream that did not start,
 * 5 for a module that is already running.
 */
fun interface ErrorHandler {
    fun report(code: Int)
}
