/*
 * Checks that the download folder exists and that free storage covers the combined size of all
 * items, then hands each generic item to the system DownloadManager and records its name in a log.
 * Every message goes through one shared AppEnv.toast slot on the main thread: each new toast
 * cancels the one before, and most are joined so the caller waits until it is posted. The order is
 * fixed: directory check, space check, then for each item a path check, URI parsing, enqueueing
 * and logging, and last a summary toast.
 */
package lantevan.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import app.parcel.ParcelData
import application.WApplication
import com.google.firebase.analytics.FirebaseAnalytics
import com.zaltalix.lantevan.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The "n_download" entry (handleIntentData): enqueues plain items with the system DownloadManager.
 */
class StartDownloadCoroutine(
    private val items: ArrayList<ParcelData>,
    private val context: Context
) {
    /**
     * Member extension with two receivers, the class instance and a CoroutineScope. The call with
     * two arguments resolves to the private top-level function, which gets this scope as its
     * receiver.
     */
    suspend fun CoroutineScope.startDownload() = startDownload(context, items)
}

/**
 * Walks upward from the canonical parent of file and is true only if some ancestor equals the
 * canonical base. Canonicalizing resolves ".." and links, so for base /d the name "a/b.txt" gives
 * /d/a and then /d, which is true, while "../b.txt" becomes /b.txt, whose chain never meets /d.
 * Any exception makes it false.
 */
private fun isInsideDirectory(base: File, file: File): Boolean {
    return try {
        val basePath = base.canonicalFile
        var current: File? = file.canonicalFile.parentFile
        while (current != null) {
            if (current == basePath) return true
            current = current.parentFile
        }
        false
    } catch (e: Exception) {
        false
    }
}

/**
 * startDownload - 다운로드 시작
 */
private suspend fun CoroutineScope.startDownload(context: Context, items: ArrayList<ParcelData>) {
    // Storage left over once every file has been downloaded
    val availableSpace = DownloadHelper.getAvailableStorage() - DownloadHelper.totalSize(items)
    // availableSpace may be negative; its absolute value is the shortfall shown in the space error
    // below.
    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val isDownloadDirectoryExists: Boolean
    // On API 29+ the check asks MediaUtil for the root document, and a null root counts as
    // missing; older versions test the directory path directly.
    if (AppEnv.instance.isSdkAtLeast(29)) {
        val rootDocument = MediaUtil.instance.getRootDocumentFile(context)
        if (rootDocument != null) {
            isDownloadDirectoryExists = rootDocument.exists()
        } else {
            isDownloadDirectoryExists = false
        }
    } else {
        isDownloadDirectoryExists = File(AppUtils.instance.getDownloadDirectoryPath()).exists()
    }
    // A missing directory takes precedence over a space shortage, and neither case enqueues
    // anything.
    if (!isDownloadDirectoryExists) {
        launch(context = Dispatchers.Main) {
            val template = context.getString(R.string.lantevan_download_1)
            // Cancelling first makes the new message replace any toast still on screen instead of
            // queuing behind it.
            AppEnv.toast?.cancel()
            AppEnv.toast = Toast.makeText(WApplication.appContext, template, Toast.LENGTH_LONG)
            AppEnv.toast!!.show()
        }.join()
    } else if (availableSpace <= 0) {
        launch(context = Dispatchers.Main) {
            val template = context.getString(R.string.lantevan_download_2)
            val message = String.format(template, DownloadHelper.formatSize(-1 * availableSpace))
            AppEnv.toast?.cancel()
            AppEnv.toast = Toast.makeText(WApplication.appContext, message, Toast.LENGTH_LONG)
            AppEnv.toast!!.show()
        }.join()
    } else {
        // A failing item is skipped with continue and the loop goes on, but a non-generic item
        // ends the whole run; items already enqueued stay queued.
        for (item in items) {
            if (item is ParcelData.ParsedGenericData) {
                val destFile = File(AppUtils.instance.getDownloadDirectoryPath(), item.name)
                // Refuses any name whose resolved location would fall outside the download
                // directory, for example one containing "..".
                if (!isInsideDirectory(File(AppUtils.instance.getDownloadDirectoryPath(), ""), destFile)) {
                    launch(context = Dispatchers.Main) {
                        val template = context.getString(R.string.lantevan_download_9)
                        val message = String.format(template, item.name)
                        AppEnv.toast?.cancel()
                        AppEnv.toast = Toast.makeText(
                            WApplication.appContext,
                            message,
                            Toast.LENGTH_LONG
                        )
                        AppEnv.toast!!.show()
                    }.join()
                    continue
                }
                // A null result or any parsing exception goes to the catch, which reports the item
                // and skips it.
                val uri = try {
                    Uri.parse(item.path) ?: throw Exception()
                } catch (e: Exception) {
                    // Report the unusable download URL to analytics
                    val bundle = Bundle()
                    bundle.putString("fileName", item.name)
                    bundle.putString("url", item.path)
                    bundle.putInt("session", item.session)
                    bundle.putLong("size", item.size)
                    bundle.putLong("boardidx", 0)
                    bundle.putLong("fileidx", item.idx)
                    bundle.putInt("category", 0)
                    bundle.putString("uNo", AppEnv.encodedUserNo)
                    bundle.putInt("version", 1025)
                    bundle.putInt("sdk", Build.VERSION.SDK_INT)
                    bundle.putString("device", Build.MODEL)
                    FirebaseAnalytics.getInstance(context).logEvent("DownloadError_110_1", bundle)
                    launch(context = Dispatchers.Main) {
                        val template = context.getString(R.string.lantevan_download_9)
                        val message = String.format(template, item.name)
                        AppEnv.toast?.cancel()
                        AppEnv.toast = Toast.makeText(
                            WApplication.appContext,
                            message,
                            Toast.LENGTH_LONG
                        )
                        AppEnv.toast!!.show()
                    }.join()
                    continue
                }
                // Allows both Wi-Fi and mobile data, including metered and roaming links. It shows
                // a notification while the download runs and writes straight to destFile.
                val request = DownloadManager.Request(uri)
                    .setTitle(item.name)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
                    .setDestinationUri(Uri.fromFile(destFile))
                // If enqueueing throws, the item gets the same error toast and is not logged.
                try {
                    downloadManager.enqueue(request)
                } catch (e: Exception) {
                    launch(context = Dispatchers.Main) {
                        val template = context.getString(R.string.lantevan_download_9)
                        val message = String.format(template, item.name)
                        AppEnv.toast?.cancel()
                        AppEnv.toast = Toast.makeText(
                            WApplication.appContext,
                            message,
                            Toast.LENGTH_LONG
                        )
                        AppEnv.toast!!.show()
                    }.join()
                    continue
                }
                // Logging happens only after a successful enqueue. Q is API 29, the same cutoff as
                // the directory check above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    DownloadHelper.appendLogToMediaStore(context, item.name)
                } else {
                    DownloadHelper.appendLogToFile(name = item.name)
                }
            } else {
                // Unsupported item type: show error -1007 and stop without the summary toast
                launch(context = Dispatchers.Main) {
                    val template = context.getString(R.string.activity_main_8)
                    val message = String.format(template, -1007)
                    AppEnv.toast?.cancel()
                    AppEnv.toast =
                        Toast.makeText(WApplication.appContext, message, Toast.LENGTH_LONG)
                    AppEnv.toast!!.show()
                }.join()
                // Returning here also skips the remaining items and the summary toast.
                return
            }
        }
        // This toast is not joined, so the function may return before it appears. It runs whenever
        // the loop finishes, even if every item was skipped. It reports the leftover space
        // computed before any enqueue.
        launch(context = Dispatchers.Main) {
            val template = context.getString(R.string.lantevan_download_4)
            val message = String.format(template, DownloadHelper.formatSize(availableSpace))
            AppEnv.toast?.cancel()
            AppEnv.toast = Toast.makeText(WApplication.appContext, message, Toast.LENGTH_LONG)
            AppEnv.toast!!.show()
        }
    }
}
