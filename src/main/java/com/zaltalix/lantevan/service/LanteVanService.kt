/*
 * A started Android service that queues media downloads handed over in intent extras and runs them
 * through a native Downloader in the foreground. It reports progress and results through
 * notifications and toasts. Each onStartCommand posts the foreground notification, then works on a
 * background coroutine. It either cancels everything, when the intent carries notifyClick, or
 * renames clashing target files, appends the items to the shared items list, fetches matching
 * subtitles and hands the first accepted item to the downloader. A single downloadJob then drives
 * the rest of the queue, while items, downloader, downloadJob and downloading are shared with the
 * notification code and onDestroy.
 */
package com.zaltalix.lantevan.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.Toast
import androidx.core.app.NotificationCompat
import application.WApplication
import app.parcel.ParcelData
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import downloadjobs.startDownloadJobCoroutine
import downloadjobs.stopDownloadCoroutine
import kr.co.icoxs.mgrid.Downloader
import org.json.JSONObject
import lantevan.download.AppUtils
import lantevan.download.DownloadHelper
import lantevan.download.MediaUtil
import java.io.File

class LanteVanService : Service() {

    /**
     * Raised while onStartCommand is adding a batch of items and lowered once they are all queued;
     * onDestroy also resets it.
     */
    var downloading = false
    /**
     * Created lazily by downloadItem or downloadAll under the same "lantevan" name, then reused
     * for every later item.
     */
    var downloader : Downloader?= null
    /**
     * Holds the single progress coroutine; null means none has been started yet, which lets the
     * next command start one.
     */
    var downloadJob : Job? = null

    /**
     * Shared by the lazy builder, showNotification and onStartCommand, so every notification posts
     * to one channel.
     */
    val channelId = "com.zaltalix.lantevan"
    val channelName = "lantevan"

    companion object{
        /**
         * Used as the PendingIntent request code and as the first argument to startDownload.
         */
        const val zero = 0
    }

    /**
     * Under PUBLICATION the initializer may run more than once if threads race, but only the first
     * builder is kept. Re-creating the channel in a losing run is harmless, since creating an
     * existing channel is a no-op. The same builder is reused by each onStartCommand, which is why
     * it clears its actions there first.
     */
    val notificationBuilder: NotificationCompat.Builder by lazy(LazyThreadSafetyMode.PUBLICATION) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
            NotificationCompat.Builder(this, channelId)
        }else {
            NotificationCompat.Builder(this)
        }
    }

    val notificationManager: NotificationManager by lazy(LazyThreadSafetyMode.PUBLICATION) {
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Queue shared by every command: onStartCommand appends items and marks failures,
     * buildProgressLines reads a copy, and onDestroy clears it.
     */
    val items: MutableList<ParcelData.LanteVanServiceData> = mutableListOf()

    /**
     * Removes a video and its .smi and .srt companions. The result only tells whether an exception
     * was thrown, so a file that was not there still gives true.
     */
    private fun deleteFiles(localFilePath: String): Boolean {
        var isDeleted = false

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the files are reached through the app's root DocumentFile, and
                // nothing is deleted when that root is unavailable.
                MediaUtil.instance.getRootDocumentFile(applicationContext)?.let { root ->
                    root.findFile(localFilePath.split("/").last())?.delete()
                    root.findFile(localFilePath.substringBeforeLast(".") + ".smi")?.delete()
                    root.findFile(localFilePath.substringBeforeLast(".") + ".srt")?.delete()
                }
            } else {
                // Example: "/x/a.mp4" also removes "/x/a.smi" and "/x/a.srt".
                File(localFilePath).delete()
                File(localFilePath.substringBeforeLast(".") + ".smi").delete()
                File(localFilePath.substringBeforeLast(".") + ".srt").delete()
            }
            isDeleted = true
        } catch (e: Exception) {
            isDeleted = false
        }

        return isDeleted
    }

    /**
     * The argument is the item's JSON data, not a plain URL. The result is true only when the
     * downloader answers with JSON whose "err" is "0". A missing downloader, malformed JSON or any
     * thrown exception yields false.
     */
    fun downloadItem(originalUrl: String): Boolean {
        var isDownloaded = false

        try {
            if(downloader == null)downloader = Downloader.getInstance("lantevan")
            val json = JSONObject(originalUrl)
            // Only the last path segment is logged, so "/sdcard/Movies/a.mp4" logs "a.mp4".
            val localFileName = json.getString("localfilename").split("/").last()

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DownloadHelper.appendLogToMediaStore(this, localFileName)
            } else {
                DownloadHelper.appendLogToFile(localFileName)
            }

            // Throwing here sends a null reply to the catch, so it counts as a failure.
            val mgridJSON = downloader?.startDownload(zero, originalUrl) ?: throw Exception()
            isDownloaded = JSONObject(mgridJSON).getString("err") == "0"
        } catch (e: Exception){
        }

        return isDownloaded
    }

    /**
     * Gets the native downloader instance when there is none yet; true once it exists, so the
     * next item can be handed to it.
     */
    suspend fun downloadAll(): Boolean {
        // Runs on the IO dispatcher so that obtaining the native instance does not block the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            if (downloader == null) downloader = Downloader.getInstance("lantevan")
            downloader != null
        }
    }

    // Returns the part of the name before its last dot, or "" when there is none
    private fun fileNameWithoutExtension(data: String): String {
        // Without a dot lastIndexOf gives -1, and substring(0, -1) throws, which is what produces
        // "".
        return try {
            data.substring(0, data.lastIndexOf("."))
        } catch (e: Exception) {
            ""
        }
    }

    // Finds a free "name (n).ext" for a file that already exists, trying up to 30 numbers
    private fun getAvailableFileName(fullPath: String): String {
        val file = File(fullPath)
        // A free path yields only its bare file name, not the full path.
        if (!file.exists()) return file.name

        val baseName = try {
            fullPath.substring(0, fullPath.lastIndexOf("."))
        } catch (e: Exception) {
            ""
        }
        val extension = try {
            fullPath.substring(fullPath.lastIndexOf("."))
        } catch (e: Exception) {
            ""
        }
        // Without a dot both substrings throw, so a name like "/x/readme" comes back unchanged as
        // the full path.
        if (extension.isEmpty() || baseName.isEmpty()) return fullPath

        // Example: with "/x/a.mp4" present and "a (1).mp4" taken, the second pass returns "a
        // (2).mp4"; if all thirty are taken the result is "".
        for (i in 1..30) {
            val candidate = baseName.split("/").last() + " (" + i + ")" + extension
            // From Android 10 a candidate counts as free when it is absent from the app's root
            // document folder, not from the original file's folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (MediaUtil.instance.getRootDocumentFile(this)?.findFile(candidate) == null) return candidate
            } else if (!File(file.parentFile, candidate).exists()) {
                return candidate
            }
        }
        return ""
    }

    /**
     * Posts a separate, auto-cancelling notification under its own id, so it does not replace the
     * foreground notification posted under 9913. It builds a fresh builder instead of reusing
     * notificationBuilder.
     */
    fun showNotification(context: Context) {
        // CLEAR_TASK together with CLEAR_TOP opens MainActivity in a fresh task; the extras ask it
        // to skip the splash and show the storage fragment.
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK

            putExtra("extra_open_fragment", "frag_storage")
            putExtra("extra_skip_splash", true)
        }

        val text2 = context.getString(R.string.notification_3)
        val text1 = context.getString(R.string.notification_1)

        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            NotificationCompat.Builder(this, channelId)
        } else {
            NotificationCompat.Builder(this)
        }

        builder.apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setWhen(System.currentTimeMillis())
            setTicker(text2)

            // From Android 12 a PendingIntent must state its mutability, hence FLAG_IMMUTABLE on S
            // and later.
            val pendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(
                        this@LanteVanService,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                        this@LanteVanService,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }

            setContentIntent(pendingIntent)
            setContentTitle(text1)
            setContentText(text2)
        }

        val notification = builder.build()
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        notificationManager.notify(23895, notification)
    }

    /**
     * Builds one inbox line per unfinished item, and only the first unfinished one carries the
     * byte counters. Example: items A (completed), B and C give "[loaded/total] B" and "C", with
     * both sizes formatted by DownloadHelper.formatSize.
     */
    fun buildProgressLines(
        loadTicker: Long, totalFileSize: Long
    ): NotificationCompat.InboxStyle {
        val style = NotificationCompat.InboxStyle()
        var isFirstFile = true
        // Iterates a copy because background coroutines can add to items while the lines are
        // built.
        val snapshot = items.toList()

        for (data in snapshot) {
            // Completed items are left out, and so are failed ones, since those are also marked
            // completed.
            if (data.isCompleted) continue
            val name = data.name.split("/").last()
            val line = if (isFirstFile) {
                "[${DownloadHelper.formatSize(loadTicker)}/${DownloadHelper.formatSize(totalFileSize)}] $name".also { isFirstFile = false }
            } else name
            style.addLine(line)
        }
        return style
    }

    /**
     * Nothing is reset when the queue is already empty. Otherwise the progress job is cancelled
     * and the queue and flag are cleared.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (items.isNotEmpty()) {
            val localList = mutableListOf<String>()
            items.forEach { localList.add(JSONObject(it.data).getString("localfilename")) }
            downloadJob?.cancel()
            downloadJob = null
            items.clear()
            downloading = false
        }
    }

    /**
     * A null intent does nothing here. START_NOT_STICKY keeps the system from restarting the
     * service after it is killed unless new start intents are pending.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val intentActivity = Intent(this, MainActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("extra_skip_splash", true)
                putExtra("extra_open_fragment", "frag_storage")
            }

            // Tapping the close action restarts this same service with notifyClick set, which
            // takes the cancel branch below.
            val intentCancel =
                Intent(this, LanteVanService::class.java).apply {
                    putExtra("notifyClick",true)
                }

            // The builder is shared across commands, so earlier actions are cleared before the
            // close action is added again.
            notificationBuilder.apply {
                clearActions()
                setSmallIcon(R.mipmap.ic_launcher)
                setContentTitle(getString(R.string.notification_1))
                setContentText(getString(R.string.notification_5))

                val pendingIntent =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.getActivity(
                            this@LanteVanService,
                            zero,
                            intentActivity,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    } else {
                        PendingIntent.getActivity(
                            this@LanteVanService,
                            zero,
                            intentActivity,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }

                setContentIntent(pendingIntent)
                // Starts with both counters at zero for the first unfinished item.
                setStyle(buildProgressLines(zero.toLong(), zero.toLong()))
                // Later updates of this notification do not sound or vibrate again.
                setOnlyAlertOnce(true)
                // 0 matches the default priority.
                setPriority(0)
                val actionCollapse = getString(R.string.layout_dialog_3)
                val piCancel =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        PendingIntent.getService(
                            this@LanteVanService,
                            zero,
                            intentCancel,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    else
                        PendingIntent.getService(
                            this@LanteVanService,
                            zero,
                            intentCancel,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                // The close action is labelled with layout_dialog_3 and fires piCancel.
                addAction(R.drawable.icon_close_black, actionCollapse, piCancel)
            }

            // Creates the channel before startForeground; on repeated commands this is a no-op.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }

            // The foreground notification is posted before any work is launched, so the service is
            // already in the foreground during the whole download.
            startForeground(9913, notificationBuilder.build())

            // Commands from the close action carry notifyClick=true, while ordinary start commands
            // carry the data and subtitle lists.
            val isClickToCancel = it.getBooleanExtra("notifyClick", false)

            // A missing or null extra becomes an empty list, which is reported below as error
            // -1011.
            val mainList =  if(it.hasExtra("data"))
                it.getParcelableArrayListExtra<ParcelData.LanteVanServiceData>("data") ?: arrayListOf<ParcelData.LanteVanServiceData>()
                else ArrayList<ParcelData.LanteVanServiceData>()

            val subtitleList =  if(it.hasExtra("subtitle"))
                it.getParcelableArrayListExtra<ParcelData.SubtitleData>("subtitle") ?: arrayListOf<ParcelData.SubtitleData>()
                else ArrayList<ParcelData.SubtitleData>()

            // Each command gets a new scope; work launched in it is not cancelled by onDestroy,
            // which only cancels downloadJob.
            val defaultScope = CoroutineScope(Dispatchers.Default)

            defaultScope.launch {
                if(isClickToCancel){
                    // Only cancel when no remove list was given or it names one of the current items
                    if(it.hasExtra("removeList")) {
                        // A removeList extra that reads as null ends the command without
                        // cancelling anything.
                        val fileList = it.getStringArrayListExtra("removeList") ?: return@launch
                        // The list holds full paths, the items bare file names
                        if (!items.any { item -> fileList.any { path -> path.split("/").last() == item.name } }) return@launch
                    }
                    try {
                        // Order matters: leave the foreground, cancel the progress job, and stop the
                        // downloader, waiting for its file, before deleting files.
                        stopForeground(true)
                        downloadJob?.cancel()
                        stopDownloadCoroutine(this)
                    } catch (e: Exception) {
                        // If stopping throws, nothing is deleted and the service keeps running.
                        return@launch
                    }
                    try {
                        // Only unfinished items are deleted, so completed downloads stay on disk.
                        items.forEach { data -> if (!data.isCompleted) deleteFiles(data.name) }
                        // The toast and stopSelf run on the main thread because Toast needs a
                        // looper thread. The previous toast is cancelled so only one is visible.
                        launch(Dispatchers.Main) {
                            val message = getString(R.string.notification_6)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext, message, Toast.LENGTH_LONG)
                            AppUtils.toast!!.show()
                            stopSelf()
                        }
                    } catch (e: Exception) {
                    }
                }else {
                    // An empty batch shows an error and ends the command, and join makes the
                    // coroutine wait for the main-thread block first.
                    if (mainList.isEmpty()) {
                        launch(Dispatchers.Main) {
                            // The error code -1011 is inserted into the format string.
                            val message = String.format(getString(R.string.activity_main_8), -1011)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext, message, Toast.LENGTH_LONG)
                            AppUtils.toast!!.show()
                            // The service only stops when no earlier command left items queued.
                            if (items.isEmpty()) {
                                stopSelf()
                                stopForeground(true)
                            }
                        }.join()
                        return@launch
                    }

                    // Stays true until every item of this batch has been added to items.
                    downloading = true

                    for (item in mainList) {
                        val json = JSONObject(item.data)
                        val fullPath = json.getString("localfilename")
                        val oldName = fullPath.split("/").last()
                        val newName = getAvailableFileName(fullPath)

                        // When a clash was found, the stored path gets the new name and a fresh
                        // item with all flags false is queued instead of the received one; e.g.
                        // "/x/a.mp4" becomes "/x/a (1).mp4".
                        if (oldName != newName) {
                            json.put("localfilename", fullPath.replace(oldName, newName))
                            items.add(ParcelData.LanteVanServiceData(json.toString(), newName, false, false, false, false))
                        } else {
                            items.add(item)
                        }

                        // Subtitles are matched by name without extension, so a video "a.mp4"
                        // pairs with the first subtitle in subtitleList named "a" plus any
                        // extension.
                        if (item.hasSubtitle) {
                            val videoName = fileNameWithoutExtension(item.name.split("/").last())
                            val subtitle = subtitleList.firstOrNull { search ->
                                fileNameWithoutExtension(search.subName) == videoName
                            }

                            // A missing subtitle only shows a toast naming the video; the download
                            // still goes ahead.
                            if (subtitle == null) {
                                launch(Dispatchers.Main) {
                                    val message = String.format(getString(R.string.lantevan_download_6), videoName)
                                    AppUtils.toast?.cancel()
                                    AppUtils.toast = Toast.makeText(
                                        WApplication.appContext, message, Toast.LENGTH_LONG)
                                    AppUtils.toast!!.show()
                                }
                            } else {
                                try {
                                    // The subtitle is named after the possibly renamed video, with
                                    // the subtitle's own suffix, so the two names stay paired.
                                    val subtitleName =
                                        AppUtils.getBaseName(newName) + AppUtils.getSuffixAfterDot(subtitle.subName)
                                    // Below API 29 the subtitle is written as a file, and from 29
                                    // on through MediaStore. A failure is ignored so the video
                                    // still downloads.
                                    if (!AppUtils.isSdkAtLeast(29)) {
                                        DownloadHelper.saveToFile(
                                            this@LanteVanService, subtitle.subIp, subtitle.subPath, subtitleName, false
                                        )
                                    } else {
                                        DownloadHelper.saveToMediaStore(
                                            this@LanteVanService, subtitle.subIp, subtitle.subPath, subtitleName, false
                                        )
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }

                    downloading = false

                    // False means the native instance could not be obtained, and the queued items
                    // are left as they are.
                    val isReady = downloadAll()

                    if (isReady) {
                        // Stops at the first item the downloader accepts; refused ones are marked as failed.
                        // A running job already has its item and starts the queued ones after it.
                        val snapshot = if (downloadJob == null) items.toList() else emptyList()
                        for (i in snapshot.indices) {
                            if (downloadItem(snapshot[i].data)) break
                            // The copy was taken from items, so index i addresses the same entry
                            // while nothing is removed in between. The "(Fail) " prefix and the
                            // completed flag keep the item out of the progress lines.
                            items[i].name = "(Fail) " + items[i].name
                            items[i].isFailed = true
                            items[i].isCompleted = true
                        }
                    } else {
                        // Reports that the downloader is unavailable, and stops the service only
                        // when nothing is queued.
                        launch(Dispatchers.Main) {
                            val message = getString(R.string.lantevan_download_10)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext, message, Toast.LENGTH_LONG)
                            AppUtils.toast!!.show()
                            if (items.isEmpty()) {
                                stopSelf()
                                stopForeground(true)
                            }
                        }
                    }

                    // Only one progress job runs per service; items queued by later commands are
                    // picked up by the running job. It polls the downloader, posts the progress,
                    // starts the next item and, once every item is done, posts the completion
                    // notification and stops the service.
                    if (downloadJob == null) {
                        // The job runs in its own scope, separate from the per-command scope
                        // above, and receives that coroutine scope as its argument.
                        downloadJob = CoroutineScope(Dispatchers.Default).launch {
                            startDownloadJobCoroutine(this)
                        }
                    }
                }
            }
        }

        return START_NOT_STICKY
    }

    /**
     * Binding is allowed, but the returned Binder offers no methods to clients.
     */
    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }
}
