package lantevan.download

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Small coroutine helpers shared by the streaming and download jobs.
 */
object CoroutineLauncher {
    /**
     * The JSON answer of Streaming.stopStreaming is not needed: the caller polls
     * getStreamingInfo for the state instead.
     */
    @JvmStatic
    fun handleResult(result: String?) {
    }

    /**
     * Ends the polling job's scope once its loop is over.
     */
    @JvmStatic
    fun onDownloadFinished(scope: CoroutineScope, cause: CancellationException?) {
        scope.cancel(cause)
    }

    /**
     * The JSON answer of Downloader.stopDownload is not needed: the caller waits for the file.
     */
    @JvmStatic
    fun onStopDownload(result: String?) {
    }
}
