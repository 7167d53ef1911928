package downloadjobs

import com.zaltalix.lantevan.service.LanteVanService
import lantevan.download.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Download stop run by LanteVanService when the notification's close action cancels.
 * Issues stop to the downloader, then waits for the current file transfer to finish.
 */
suspend fun LanteVanService.stopDownloadCoroutine(scope: CoroutineScope): Boolean {
    // The stop call runs separately so the polling below is not blocked. Its result goes to
    // onStopDownload.
    scope.launch(Dispatchers.Default) {
        downloader?.let { dl ->
            val result = dl.stopDownload()
            CoroutineLauncher.onStopDownload(result)
        }
    }

    delay(500)

    // Gives up after 30 × 200 ms = 6000 ms. True is returned either way.
    val deadlineMs = 30 * 200
    var waitedMs = 0
    while (waitedMs < deadlineMs) {
        val info = downloader?.getDownInfo() ?: break
        // Empty info, which the start job also takes as ordinary, is polled again.
        if (info.isEmpty()) {
            delay(200)
            waitedMs += 200
            continue
        }
        val json = JSONObject(info)
        val state = json.getInt("state")
        if (state == 3 || state == 4) {
            val receivedBytes = json.getString("current_file_size")
            val expectedBytes = json.getString("filesize")
            // Compared as strings. Equal values mean the file was fully received.
            if (receivedBytes == expectedBytes) {
                delay(300)
                break
            }
        }
        delay(200)
        waitedMs += 200
    }
    return true
}
