/*
 * Runs the app's deep-link paths against a local LanteVanServer, whose port is written into the
 * apiBaseUrl preference before each test. Each test opens a link through DeepLinkActivity and
 * forwards the intent it started to a MainActivity. It then checks one result: streaming in the
 * built-in or a chosen player, a grid download run by LanteVanService, or a plain download queued
 * with DownloadManager and noted in the day's log. The server, the preferences and the StatFs
 * stats are shared state, so reset stops or clears all three after every test.
 */
package com.zaltalix.lantevan.activity

import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Base64
import app.parcel.ParcelData
import app.video.TreeDocumentsProvider
import app.video.startFromLauncher
import app.video.waitFor
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.service.LanteVanService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lantevan.download.AppUtils
import lantevan.download.DownloadHelper
import lantevan.download.StartDownloadCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.LanteVanServer
import java.io.File

/**
 * Deep links from the web page or a browser (DeepLinkActivity -> MainActivity -> the server's file
 * list), played or downloaded: grid items through LanteVanService and the grid SDK, plain items
 * through the system DownloadManager, each download noted in the day's log.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TreeDocumentsProvider.BundleQueries::class])
class DeepLinkDownloadTest {
    /**
     * Stopped in reset after every test; its port, known once it has started, is what apiBaseUrl
     * and the expected file URLs are built from.
     */
    private val server = LanteVanServer()
    private val app = RuntimeEnvironment.getApplication()

    private fun serve(ftp: Boolean = false) {
        // The FTP port, user and password are the ones the app keeps in its resources.
        if (ftp) server.start(0, 2121, "lantevan", "lantevan") else server.start(0)
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
        // Gives the emulated storage root 100000 blocks in the StatFs shadow, so space queries on
        // that path do not fall back to the shadow's default.
        ShadowStatFs.registerStats("/storage/emulated/0/", 100000, 100000, 100000)
    }

    @After
    fun reset() {
        server.stop()
        // Clearing drops apiBaseUrl and any flag a test set, such as enableDefaultPlayer, so the
        // next test starts from defaults.
        AppUtils.preferences.edit().clear().commit()
        ShadowStatFs.reset()
    }

    // Only what is due runs between the checks; the looper's clock stays.
    private fun waitFor(condition: () -> Boolean) = waitFor(3000, idleMs = 0, condition = condition)

    // Opens the link as the browser or the web page does, and hands MainActivity what it starts.
    private fun deepLink(main: ActivityController<MainActivity>, mode: String, fileidx: String) {
        // One request at a time: the one before has ended.
        val networkJob = MainActivity::class.java.getDeclaredField("networkJob").apply { isAccessible = true }
        // networkJob is private, so it is read by reflection; the wait ends when the job is null
        // or no longer active, since ?.isActive != true holds for both.
        waitFor { (networkJob.get(main.get()) as Job?)?.isActive != true }
        // encode_userno is the value the streaming test later finds in AppUtils.encodedUserNo.
        val link = "https://deeplink.example/?mode=$mode&boardidx=1&category=1&fileidx=$fileidx&encode_userno=a7Xk2Q"
        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        // DeepLinkActivity must already be finishing right after create; its work is to hand on
        // intents.
        assertTrue(deepLink.isFinishing)
        var last: Intent? = null
        // Drains every started intent and keeps the last one carrying a data extra; the elvis on
        // nextStartedActivity breaks out once the queue is empty, and an intent without the extra
        // leaves last as it was.
        while (true) last = (shadowOf(deepLink).nextStartedActivity ?: break).takeIf { it.hasExtra("data") } ?: last
        // The running MainActivity receives the link through onNewIntent instead of being
        // recreated.
        main.newIntent(last)
    }

    // The storage grant on Download/lantevan of the host's external storage.
    private fun grant() = TreeDocumentsProvider.install(downloads().parentFile!!)

    private fun downloads() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    /**
     * The path is relative to the external storage root, which is why the plain-download test
     * prefixes it with downloads().parentFile; the date part is today's, formatted by
     * DownloadHelper.dateFormat.
     */
    private fun logPath() = "Download/lantevan/log/${DownloadHelper.dateFormat.format(System.currentTimeMillis())}Download_Log.txt"

    @Test
    fun deepLinkStreamsInThePlayerOrAnExternalOneAndShowsServerMessages() {
        serve()
        val main = startFromLauncher()
        deepLink(main, "n_streaming", "11")
        // The view model is filled by an asynchronous request, so the test polls until exactly one
        // item is there.
        waitFor { main.get().getVideoFragment()?.getVideoViewModel()?.items?.size == 1 }
        assertEquals("sample_movie.mp4", (main.get().getVideoFragment()!!.getVideoViewModel().items[0] as ParcelData.ParsedGenericData).name)
        assertEquals(app.getString(R.string.fragment_storage_4), ShadowToast.getTextOfLatestToast())
        assertEquals("a7Xk2Q", AppUtils.encodedUserNo)

        // With the built-in player off, the file goes to a player the user picks.
        AppUtils.preferences.edit().putBoolean("enableDefaultPlayer", false).commit()
        deepLink(main, "n_streaming", "12")
        var chooser: Intent? = null
        // nextStartedActivity removes what it returns, so the first chooser seen is kept across
        // polls and other started intents are dropped.
        waitFor { chooser = shadowOf(main.get()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } ?: chooser; chooser != null }
        val player = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The external player gets the server's file URL for fileidx 12 directly, with its MIME
        // type set.
        assertEquals("http://127.0.0.1:${server.port}/files/1/sample_episode.mp4", player.dataString)
        assertEquals("video/mp4", player.type)

        deepLink(main, "n_streaming", "99")
        // An index the server has no file for ends in this toast text.
        waitFor { ShadowToast.getTextOfLatestToast() == "The files were not found." }
    }

    // Starts the deep link's grid download and runs the service it starts (not the analytics
    // service the app started before it).
    private fun gridDownload(fileidx: String, beforeStart: () -> Unit = {}): ServiceController<LanteVanService> {
        // A fresh MainActivity is launched for each grid download, so the wait on networkJob in
        // deepLink sees a new activity.
        deepLink(startFromLauncher(), "h_download", fileidx)
        var started: Intent? = null
        // Other services, such as the analytics one, are skipped by matching the component class
        // name; lastOrNull takes the most recent LanteVanService start.
        waitFor { started = shadowOf(app).allStartedServices.lastOrNull { it.component?.className == LanteVanService::class.java.name }; started != null }
        // Runs after the start intent exists but before the service is created, so a test can
        // change what the service will meet, as the failure test does by stopping the server.
        beforeStart()
        // This is start id 1; the close action later arrives on the same controller as start id 2.
        return Robolectric.buildService(LanteVanService::class.java, started).create().startCommand(0, 1)
    }

    @Test
    fun gridDownloadFetchesFileAndSubtitleThenNotifiesAndRefreshesTheLibrary() {
        serve(ftp = true)
        val tree = grant()
        TreeDocumentsProvider.streams(tree, "Download/lantevan/sample_movie.srt")
        TreeDocumentsProvider.streams(tree, logPath())
        val service = gridDownload("11").get()
        // The progress notification, with its close action, while the file comes in.
        assertEquals(9913, shadowOf(service).lastForegroundNotificationId)
        val progress = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.notification_1), progress.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.layout_dialog_3), progress.actions[0].title)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor { notifications.getNotification(23895) != null }
        // The progress notification is removed once the finished one is posted.
        assertNull(notifications.getNotification(9913))
        assertTrue(shadowOf(service).isStoppedBySelf)
        // 262144 bytes is 256 × 1024, the full size of the served movie, written to lantevan under
        // the public downloads folder.
        assertEquals(262144L, File(downloads(), "lantevan/sample_movie.mp4").length())
        assertEquals(File("stubs/data/files/1/sample_movie.srt").readText(), File(downloads(), "lantevan/sample_movie.srt").readText())
        // The refreshStorage broadcast reloads the library, and a tap on the finished notification
        // opens the storage fragment.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "refreshStorage" })
        assertEquals("frag_storage", shadowOf(notifications.getNotification(23895).contentIntent).savedIntent.getStringExtra("extra_open_fragment"))
    }

    @Test
    fun closeActionStopsTheGridDownloadAndDeletesTheUnfinishedFile() {
        serve()
        TreeDocumentsProvider.streams(grant(), logPath())
        val controller = gridDownload("13")
        val file = File(downloads(), "lantevan/sample_clip.mp4")
        // Waits until 65536 bytes are on disk, so the close arrives mid-transfer while a partial
        // file exists.
        waitFor { file.length() == 65536L }

        // Closed before the service has taken the file as done.
        val close = shadowOf(shadowOf(controller.get()).lastForegroundNotification.actions[0].actionIntent).savedIntent
        controller.withIntent(close).startCommand(0, 2)
        waitFor { shadowOf(controller.get()).isStoppedBySelf }
        assertEquals(app.getString(R.string.notification_6), ShadowToast.getTextOfLatestToast())
        // The partial file is deleted, and no finished notification is posted for a cancelled job.
        assertFalse(file.exists())
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(23895))
    }

    @Test
    fun failedGridItemsAreEachTakenAsDoneAndTheJobEnds() {
        serve()
        TreeDocumentsProvider.streams(grant(), logPath())
        // The server is gone by the time the service fetches the two files.
        val service = gridDownload("12,13") { server.stop() }.get()
        waitFor { shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(23895) != null }
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Both items, 12 and 13, end marked as failed and as completed, and the service has still
        // stopped itself.
        assertTrue(service.items.all { it.isFailed && it.isCompleted })
        assertEquals(app.getString(R.string.lantevan_download_8), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun plainDownloadIsEnqueuedAndLoggedAndANameLeavingTheFolderRefused() {
        serve()
        val tree = grant()
        TreeDocumentsProvider.streams(tree, logPath())
        deepLink(startFromLauncher(), "n_download", "12")
        // The absolute log file: the external storage root plus the relative logPath.
        val log = File(downloads().parentFile, logPath())
        // The test waits on the log and only then expects the request to be counted, so the
        // enqueue must have happened by the time the log line is written.
        waitFor { log.length() > 0 }

        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("http://127.0.0.1:${server.port}/files/1/sample_episode.mp4", request.uri.toString())
        // The destination is the file name under AppUtils.getDownloadDirectoryPath().
        assertEquals(AppUtils.getDownloadDirectoryPath() + "/sample_episode.mp4", request.destination.path)
        // The day's log: one Base64 line per download, "HH_mm_ss_file_<name>_downloaded".
        assertTrue(String(Base64.decode(log.readText(), 0)).matches(Regex("\\d\\d_\\d\\d_\\d\\d_file_sample_episode.mp4_downloaded")))

        // A name starting with ../ would resolve outside the download folder.
        val outside = arrayListOf<ParcelData>(ParcelData.ParsedGenericData("http://127.0.0.1:1/x.mp4", "../x.mp4", 1, 1, 0, 2))
        // StartDownloadCoroutine is driven directly on Dispatchers.IO with no activity, and the
        // test waits for the launched job to finish.
        val job = CoroutineScope(Dispatchers.IO).launch { with(StartDownloadCoroutine(outside, app)) { startDownload() } }
        waitFor { job.isCompleted }
        assertTrue(ShadowToast.showedToast(String.format(app.getString(R.string.lantevan_download_9), "../x.mp4")))
        // The count is still 1 from the earlier download, so the refused item queued nothing.
        assertEquals(1, downloads.requestCount)
    }
}
