/*
 * Drives the video player through casting local files with Robolectric and then checks how the
 * player takes control back. Before each test, a local server starts on a free port and its
 * address goes into the apiBaseUrl preference. A document tree is also installed over the emulated
 * storage path, and the Wi-Fi address is set to loopback. cast() goes through the player menu, the
 * route button and the chooser dialog, then builds the cast activity from the intent the main
 * activity started for a result. stopCasting() ends the session and hands RESULT_CANCELED back for
 * that same intent.
 */
package app.video

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import app.parcel.ParcelData
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.ChromeCastActivity
import com.zaltalix.lantevan.activity.MainActivity
import lantevan.download.AppUtils
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowWifiInfo
import server.LanteVanServer
import start.ShadowGoogleApiAvailability
import java.io.File
import java.net.InetAddress

/**
 * Casting from the player's menu: the Cast device (stand-in) fetches the local file and its
 * subtitle from the app's server (VttSubtitleServer) and plays; when ChromeCastActivity returns,
 * the player resumes at the cast position, or moves on when the device played the item out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, TreeDocumentsProvider.BundleQueries::class], instrumentedPackages = ["com.google.android.gms.common"])
class ChromecastTest {
    private val server = LanteVanServer()
    // The server reads local files at the device's own storage path, so the documents live there.
    private val storage = File("/storage/emulated/0")
    private val dir = File(storage, "Download/lantevan")
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var tree: Uri

    @Before
    fun startServer() {
        // Port 0 takes any free port, and server.port then gives the chosen one so that the app's
        // requests reach this server.
        server.start(0)
        // The returned tree URI builds each document URI in wav() and the subtitle stream URI in
        // the first test.
        tree = TreeDocumentsProvider.install(storage)
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
        // The device reaches the app's server at this machine's Wi-Fi address.
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(manager).setConnectionInfo(wifi)
    }

    @After
    fun stopServer() {
        // The subtitle file comes before its folder in the list because File.delete removes a
        // directory only when it is empty.
        listOf("cast.mp4", "cast.wav", "cast-next.wav", "subtitle/cast.vtt", "subtitle").forEach { File(dir, it).delete() }
        // CastContext's shared instance outlives the test, so its session is ended here.
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).sessionManager.endCurrentSession(true)
        // main is assigned only inside cast(), so a test that failed before reaching it skips the
        // lifecycle calls.
        if (::main.isInitialized) main.pause().stop()
        AppUtils.closeStreamSession()
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) = waitFor(1000, condition = condition)


    /**
     * Writes a silent WAV into the download folder and describes it with its path, its name, its
     * byte length and a document URI under the installed tree.
     */
    private fun wav(name: String): ParcelData.StorageData {
        val bytes = silentWav()
        File(dir, name).writeBytes(bytes)
        return ParcelData.StorageData(File(dir, name).path, name, bytes.size.toLong(), 0,
            TreeDocumentsProvider.documentUri(tree, "Download/lantevan/$name").toString(), 100)
    }

    /** Plays the items, casts from the menu to "Living Room TV" and opens ChromeCastActivity. */
    private fun cast(items: List<ParcelData>): Triple<VideoPlayerFragment, ActivityController<ChromeCastActivity>, Intent> {
        main = startFromLauncher(thenIdle = false)
        val activity = main.get()
        assertTrue(activity.showVideoFragment())
        shadowOf(Looper.getMainLooper()).idle()
        val player = activity.getVideoFragment()!!
        player.receiveMedia(ArrayList(items))
        // A 10000 ms duration means the item has loaded; pausing at 0 then makes the cast start
        // from the beginning.
        waitFor { player.getPlayer().duration == 10000L }
        player.getPlayer().pause()
        player.getPlayer().seekTo(0)

        player.binding!!.menuIcon.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The menu item is clicked through the shadow popup's listener, and the stream session it
        // starts must be alive before the route button is used.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.btn_chromecast_init))
        waitFor { AppUtils.streamSession?.isAlive == true }
        player.binding!!.mediaRouteButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Picking the first route in the chooser opens the session, which makes the main activity
        // start the cast activity for a result.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ChromeCastActivity::class.java.name, intent.component?.className)
        // The intent is returned along with the player and activity so that stopCasting can
        // deliver the result for that same intent.
        return Triple(player, Robolectric.buildActivity(ChromeCastActivity::class.java, intent).setup(), intent)
    }

    /**
     * Both values are forced non-null, so this works only after cast() has opened a session.
     */
    private fun device(): RemoteMediaClient =
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).sessionManager.currentCastSession!!.remoteMediaClient!!

    // "Stop casting" from the cast menu: ChromeCastActivity ends and the player gets its result.
    private fun stopCasting(chrome: ActivityController<ChromeCastActivity>, intent: Intent) {
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).sessionManager.endCurrentSession(true)
        // Ending the session must finish the cast activity by itself; the rest of its lifecycle is
        // then run by hand.
        assertTrue(chrome.get().isFinishing)
        chrome.pause().stop().destroy()
        // The result is delivered by hand for the recorded intent, and that result is what makes
        // the player take playback back.
        shadowOf(main.get()).receiveResult(intent, Activity.RESULT_CANCELED, null)
    }

    @Test
    fun castsWithTheSubtitleAndResumesAtTheCastPosition() {
        File(dir, "subtitle").mkdirs()
        // A single WebVTT cue from 1 s to 2 s sits under the subtitle folder, and subPath reaches
        // it through the tree's stream URI.
        File(dir, "subtitle/cast.vtt").writeText("WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nHello\n")
        val item = wav("cast.mp4").apply {
            subName = "cast.vtt"; subPath = TreeDocumentsProvider.streams(tree, "Download/lantevan/subtitle/cast.vtt").toString()
        }
        val (player, chrome, intent) = cast(listOf(item))
        val device = device()
        waitFor { device.mediaStatus?.playerState == MediaStatus.PLAYER_STATE_PLAYING }
        // The reported type follows the .mp4 name even though the bytes are a WAV.
        assertEquals("video/mp4", device.mediaStatus!!.mediaInfo!!.contentType)
        // The subtitle track is on: the device fetched the .vtt with its CORS header.
        assertArrayEquals(longArrayOf(1), device.mediaStatus!!.activeTrackIds)
        // Playing at least 2000 ms on the device gives a real position to resume from.
        waitFor { device.approximateStreamPosition >= 2000 }

        stopCasting(chrome, intent)
        val at = device.approximateStreamPosition
        // The local player must land within one second after the device's position; for example, a
        // device position of 2300 ms accepts any local position from 2300 to 3300.
        waitFor { player.getPlayer().currentPosition in at..at + 1000 }
    }

    @Test
    fun movesToTheNextItemWhenTheDevicePlayedItOut() {
        val (player, chrome, intent) = cast(listOf(wav("cast.wav"), wav("cast-next.wav")))
        // IDLE_REASON_FINISHED means the device played the first of the two items to its end.
        waitFor { device().mediaStatus?.idleReason == MediaStatus.IDLE_REASON_FINISHED }

        stopCasting(chrome, intent)
        // After the result, the player skips the finished item and is on index 1, the second file.
        waitFor { player.getPlayer().currentMediaItemIndex == 1 }
    }
}
