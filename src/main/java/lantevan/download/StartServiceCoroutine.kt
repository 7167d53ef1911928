/*
 * Validates a batch of queued download tasks and hands them to LanteVanService. startService runs
 * in a scope the caller supplies. It first checks that the download location exists and that free
 * storage covers the batch, then converts each ParsedGridData into service data plus optional
 * subtitle data, and finally starts the service with both lists as intent extras. Every user
 * message is a main-thread toast that cancels and replaces the shared AppUtils.toast, so only the
 * newest one stays visible. A missing directory, too little storage or a task of another type ends
 * the call before the service is started.
 */
package lantevan.download

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import app.parcel.ParcelData
import app.parcel.ParcelData.LanteVanServiceData
import app.parcel.ParcelData.ParsedGridData
import app.parcel.ParcelData.SubtitleData
import application.WApplication
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.service.LanteVanService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class StartServiceCoroutine(
    private val tasks: ArrayList<ParcelData>,
    private val context: Context
)
{
    /**
     * Checks the download directory and free space, converts the tasks and starts LanteVanService.
     */
    suspend fun CoroutineScope.startService()
    {
        // Storage that would remain after all queued downloads
        val available = DownloadHelper.getAvailableStorage() - DownloadHelper.totalSize(tasks)
        // Stays false when the document-file root is null on Q and later, which is handled the
        // same as a missing directory.
        var exists = false

        with(AppUtils.instance)
        {
            if (isSdkAtLeast(Build.VERSION_CODES.Q))
            {
                MediaUtil.instance.getRootDocumentFile(context)?.run()
                {
                    exists = exists()
                }
            }
            else
            {
                val downloadDirectory = getDownloadDirectoryPath()
                exists = File(downloadDirectory).exists()
            }
        }

        if (!exists)
        {
            // join suspends until the main-thread block has run, so the message is posted before
            // the early return.
            launch(Dispatchers.Main)
            {
                val msg = context.getString(R.string.lantevan_download_1)
                AppUtils.toast?.cancel()
                val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
                AppUtils.toast = toast
                toast.show()
            }.join()
            return
        }

        // Zero counts as not enough. Example: 100 units free and tasks totalling 150 give
        // available = -50, and formatting -available shows the shortfall of 50.
        if (available <= 0)
        {
            launch(Dispatchers.Main)
            {
                val str = context.getString(R.string.lantevan_download_2)
                val msg = str.format(DownloadHelper.formatSize(-available))
                AppUtils.toast?.cancel()
                val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
                AppUtils.toast = toast
                toast.show()
            }.join()
            return
        }

        val secureList = arrayListOf<LanteVanServiceData>()
        val subtitleList = arrayListOf<SubtitleData>()

        // Tasks are converted in order. A failed parse is reported and skipped, but a task of any
        // other type aborts the whole batch and discards tasks already converted.
        for (parcelData in tasks)
        {
            if (parcelData is ParsedGridData)
            {
                try
                {
                    val json = GridDataParser.instance.parseGridData(context, parcelData) as JSONObject
                    val jsonString = json.toString()
                    val fileName = json.getString("localfilename")

                    val fileNames = fileName.split("/")

                    // Only the last path segment is kept: "a/b/c.mp4" gives "c.mp4", and a name
                    // without "/" is kept whole.
                    val name = fileNames.last()
                    val hasSubtitle = parcelData.subPath.isNotEmpty()
                    val lanteVanServiceData = LanteVanServiceData(
                        jsonString, name, hasSubtitle, false, false, false)
                    secureList.add(lanteVanServiceData)

                    // Subtitles are added only for tasks with a subtitle path, so subtitleList can
                    // be shorter than secureList and is not aligned with it by index.
                    if (hasSubtitle)
                    {
                        val subtitle = SubtitleData(
                            parcelData.subIp,
                            parcelData.subPort,
                            parcelData.subPath,
                            parcelData.subName,
                            parcelData.subSize)
                        subtitleList.add(subtitle)
                    }
                }
                catch (e: Exception)
                {
                    // The catch lets the loop continue, so the remaining tasks are still converted
                    // after this message.
                    launch(Dispatchers.Main)
                    {
                        val str = context.getString(R.string.activity_main_8)
                        val msg = str.format(-1008)
                        AppUtils.toast?.cancel()
                        val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
                        AppUtils.toast = toast
                        toast.show()
                    }.join()
                }

            }
            else
            {
                launch(Dispatchers.Main)
                {
                    val str = context.getString(R.string.activity_main_8)
                    val msg = str.format(-1009)
                    AppUtils.toast?.cancel()
                    val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
                    AppUtils.toast = toast
                    toast.show()
                }.join()
                return
            }
        }

        // Empty when tasks was empty or every parse failed; that case reports error -1010 instead
        // of starting the service.
        if (secureList.isNotEmpty())
        {
            val intent = Intent(context, LanteVanService::class.java)
            intent.putExtra("data", secureList)
            intent.putExtra("subtitle", subtitleList)

            // This launch is not joined, so startService may return before the service has been
            // started and the toast shown.
            launch(Dispatchers.Main)
            {
                // From API 26 (O) the service must be started as a foreground service; older
                // versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
                else context.startService(intent)

                val str = context.getString(R.string.lantevan_download_4)
                // Reports the storage left after the batch, the same value that passed the check
                // above.
                val msg = str.format(DownloadHelper.formatSize(available))
                AppUtils.toast?.cancel()
                val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
                AppUtils.toast = toast
                toast.show()
            }
        }
        else
        {
            launch(Dispatchers.Main)
            {
                val str = context.getString(R.string.activity_main_8)
                val msg = str.format(-1010)
                AppUtils.toast?.cancel()
                val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
                AppUtils.toast = toast
                toast.show()
            }
        }
    }
}
