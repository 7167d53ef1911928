/*
 * Runs as a service extension in a polling loop that reads the downloader's JSON status about once
 * a second and drives the foreground notification and the queue of items from it. The state field
 * selects the branch: 2 updates progress, 3 marks the matching item completed and starts the next
 * one, and 5 or 6 marks it failed and then moves on or ends. Items are matched to the status by
 * the localfilename in their data. The loop stops the service after 31 empty polls in a row, when
 * no item is left, or when a single-item queue fails.
 */
package downloadjobs

import android.widget.Toast
import application.WApplication
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.service.LanteVanService
import lantevan.download.AppUtils
import lantevan.download.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Download job run as LanteVanService's downloadJob.
 * Polls the downloader, updates the notification and moves on to the next queued item
 * until every item is done or the job gives up.
 */
suspend fun LanteVanService.startDownloadJobCoroutine(scope: CoroutineScope) {
    // Counts polls in a row that found no queued item or no downloader info; any info resets it.
    var i = 0
    var waitCount = 0

    while (true) {
        val currentJob = scope.coroutineContext[Job]
        // A cancelled job returns at once, with no toast and no stopSelf call.
        if (currentJob != null && !currentJob.isActive) return

        // This is a shallow snapshot: the list is copied but its elements are shared, so flags set
        // through copiedItems are also seen in items.
        val copiedItems = items.toList()

        // Gives up after 31 polls in a row with no items or no info; each such poll waits about
        // one second, so this takes roughly 31 seconds.
        if (i > 30) {
            scope.launch(Dispatchers.Main) {
                val activityString =
                    String.format(getString(R.string.lantevan_download_9), "-3011")
                AppUtils.toast?.cancel()
                AppUtils.toast = Toast.makeText(
                    WApplication.appContext,
                    activityString,
                    Toast.LENGTH_LONG
                )
                AppUtils.toast?.show()
            }
            // Every return, this one included, skips the onDownloadFinished call at the end; only
            // the break in the single-item failure branch reaches it.
            stopSelf()
            stopForeground(true)
            return
        }

        if (copiedItems.isEmpty()) {
            i++
            delay(1000)
            continue
        }

        delay(1000)

        // Another item is being switched to; poll again later
        if (downloading) continue

        // Null covers both a missing downloader and a null result, and both count toward the
        // give-up limit.
        val value = downloader?.getDownInfo()
        if (value == null || value.isEmpty()) {
            i++
            continue
        }
        i = 0

        // JSONObject and its getters throw JSONException on malformed text or a missing key, and
        // the exception ends this loop.
        val jsonObject = JSONObject(value)
        val state = jsonObject.getInt("state")
        val sizeDownloaded = jsonObject.getLong("current_file_size")
        val localFileName = jsonObject.getString("localfilename")
        val fileSize = jsonObject.getLong("filesize")

        when (state) {
            // 2: downloading
            2 -> {
                if (fileSize == -1L) {
                    notificationBuilder.setProgress(100, 0, false)
                } else {
                    val builder = notificationBuilder
                    // Example: 25,000,000 of 100,000,000 bytes gives 0.25 * 100 = 25 percent;
                    // toInt truncates the float product.
                    builder.setProgress(100, (sizeDownloaded.toFloat() / fileSize.toFloat() * 100).toInt(), false)
                    builder.setStyle(buildProgressLines(sizeDownloaded, fileSize))
                    val completedCount = items.count { it.isFailed || it.isCompleted }
                    // Shows the current item's position: with 1 of 3 items failed or completed, it
                    // reads 2 and 3.
                    builder.setContentText(
                        String.format(getString(R.string.notification_4), completedCount + 1, items.size)
                    )
                }
                startForeground(9913, notificationBuilder.build())
            }
            // 3: finished
            3 -> {
                // The finished state must be seen on three polls before the loop acts on the
                // fourth. waitCount is never reset, so later finished items are handled the first
                // time they are seen.
                if (waitCount < 3) {
                    waitCount++
                } else {
                    // Set while the next item is started so that the downloading check skips
                    // polls; it is cleared after downloadItem but left set on the ending path.
                    downloading = true
                    applicationContext.sendBroadcast(android.content.Intent("refreshStorage"))
                    var index = -1
                    val updatedCopiedItemsFinished = copiedItems.firstOrNull { item ->
                        JSONObject(item.data).getString("localfilename") == localFileName
                    }
                    if (updatedCopiedItemsFinished != null) {
                        index = copiedItems.indexOf(updatedCopiedItemsFinished)
                    }
                    // The index found in the snapshot is applied to items, so this relies on items
                    // keeping the same order as the copy.
                    if (index >= 0) items[index].isCompleted = true
                    // Because the elements are shared, the item marked just above already counts
                    // as completed here.
                    val updatedCopiedItemsRunning = copiedItems.firstOrNull { !it.isCompleted }
                    if (updatedCopiedItemsRunning != null) {
                        val success = downloadAll()
                        // downloadItem is called only when downloadAll returns true; either way
                        // the loop goes on polling.
                        if (success) downloadItem(updatedCopiedItemsRunning.data)
                        downloading = false
                        continue
                    } else {
                        showNotification(applicationContext)
                        stopSelf()
                        stopForeground(true)
                        return
                    }
                }
            }
            // 5, 6: failed
            5, 6 -> {
                // Only a queue of more than one item takes this path; a single item goes to the
                // else branch.
                if (copiedItems.size < 0 || copiedItems.size > 1) {
                    // Failed items are matched by localfilename, like finished ones, and count as
                    // done so the next item is started.
                    val updatedCopiedItemsFinished = copiedItems.firstOrNull { JSONObject(it.data).getString("localfilename") == localFileName }
                    if (updatedCopiedItemsFinished != null) {
                        // If this throws, the fallback matches the item's name, not its data,
                        // against localfilename.
                        try {
                            copiedItems[copiedItems.indexOf(updatedCopiedItemsFinished)].isFailed = true
                            copiedItems[copiedItems.indexOf(updatedCopiedItemsFinished)].isCompleted = true
                        } catch (e: Exception) {
                            for (i in copiedItems.indices) {
                                if (copiedItems[i].name == localFileName) {
                                    copiedItems[i].isFailed = true
                                    copiedItems[i].isCompleted = true
                                    break
                                }
                            }
                        }
                    }
                    val updatedCopiedItemsRunning = copiedItems.firstOrNull { !it.isCompleted }
                    if (updatedCopiedItemsRunning != null) {
                        val success = downloadAll()
                        if (success) downloadItem(updatedCopiedItemsRunning.data)
                    }
                    // The join makes the loop wait until the failure toast has been posted before
                    // it may stop the service.
                    scope.launch(Dispatchers.Main) {
                        val activityString = getString(R.string.lantevan_download_8)
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(
                            WApplication.appContext,
                            activityString,
                            Toast.LENGTH_LONG
                        )
                        AppUtils.toast?.show()
                    }.join()
                    // The last item failed: end as when the last one finishes
                    if (updatedCopiedItemsRunning == null) {
                        showNotification(applicationContext)
                        stopSelf()
                        stopForeground(true)
                        return
                    }
                    continue
                } else {
                    scope.launch(Dispatchers.Main) {
                        val activityString =
                            String.format(getString(R.string.lantevan_download_9), "-4001")
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(
                            WApplication.appContext,
                            activityString,
                            Toast.LENGTH_LONG
                        )
                        AppUtils.toast?.show()
                    }.join()
                    // After a single-item failure, downloadAll is called and the loop pauses 500
                    // ms before the service stops; the break then leads to onDownloadFinished.
                    downloadAll()
                    delay(500)
                    stopSelf()
                    stopForeground(true)
                    break
                }
            }
        }
    }

    // Reached only through the break in the single-item failure branch, and called with a null
    // second argument.
    CoroutineLauncher.onDownloadFinished(scope, null)
}
