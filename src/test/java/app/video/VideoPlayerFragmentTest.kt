package app.video

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.DocumentsContract
import android.view.MotionEvent
import android.view.View
import app.parcel.ParcelData
import app.player.LanteVanExoPlayer
import kotlinx.coroutines.Job
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.DeepLinkActivity
import com.zaltalix.lantevan.activity.MainActivity
import lantevan.download.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers
import server.LanteVanServer
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The player's queue as the library hands it over: play a list, skip duplicates, next, previous,
 * remove from the playlist, and play/pause; its menu, picture-in-picture on leave, and a server
 * item streamed through the streaming SDK with its subtitle over FTP.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerFragmentTest {
    @get:Rule
    val folder = TemporaryFolder()
    private var server: LanteVanServer? = null
    private var controller: ActivityController<MainActivity>? = null

    // Closing the screen releases the player, so nothing of it runs on into the next test.
    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server?.stop()
        LanteVanExoPlayer.streaming?.stopStreaming()
        AppUtils.preferences.edit().clear().commit()
    }

    // The server stand-in over the given data; with ftp also its FTP side, at the port, user and
    // password the app keeps in its resources.
    private fun serve(data: File = File("stubs/data"), ftp: Boolean = false) {
        server = LanteVanServer(data).apply { if (ftp) start(0, 2121, "lantevan", "lantevan") else start(0) }
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server!!.port}/").commit()
    }

    private fun openPlayer(): VideoPlayerFragment {
        if (server == null) serve()
        controller = startFromLauncher(thenIdle = false)
        val activity = controller!!.get()
        assertTrue(activity.showVideoFragment())
        shadowOf(Looper.getMainLooper()).idle()
        return activity.getVideoFragment()!!
    }

    private fun video(name: String): ParcelData.StorageData {
        val file = File(folder.root, name).apply { writeBytes(ByteArray(64)) }
        return ParcelData.StorageData(file.path, name, 64, 0, Uri.fromFile(file).toString(), 100)
    }

    // The loading and the seeks finish on other threads; the main looper runs their results.
    private fun waitFor(condition: () -> Boolean) = waitFor(1500, condition = condition)

    @Test
    fun playlistPlaysInOrderSkipsDuplicatesStepsAndRemoves() {
        val player = openPlayer()
        val a = video("a.mp4")
        player.receiveMedia(arrayListOf(a, video("b.mp4"), video("c.mp4")))
        waitFor { player.getPlayer().mediaItemCount == 3 }
        player.receiveMedia(arrayListOf<ParcelData>(a))
        waitFor { player.getVideoViewModel().items.size == 3 }
        assertEquals(3, player.getPlayer().mediaItemCount)
        assertEquals("a.mp4", player.getVideoViewModel().infoText.value)

        player.playerController.seekNextItem(false)
        waitFor { player.getPlayer().currentMediaItemIndex == 1 }
        assertEquals("b.mp4", player.getVideoViewModel().infoText.value)
        player.playerController.seekPreviousItem()
        waitFor { player.getPlayer().currentMediaItemIndex == 0 }
        player.playerController.seekToSpecificItem(2)
        waitFor { player.getPlayer().currentMediaItemIndex == 2 }

        player.onHeaderItemClick(player.getVideoViewModel().toDescriptor(a)!!, 0)
        assertEquals(2, player.getVideoViewModel().items.size)
        assertEquals(2, player.getPlayer().mediaItemCount)
    }

    // A Matroska file of 1 s with one Korean 8-bit PCM audio track.
    private fun mkv(name: String): ParcelData.StorageData {
        fun hex(id: String) = id.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        fun el(id: String, vararg body: ByteArray): ByteArray {
            val data = body.fold(ByteArray(0)) { all, part -> all + part }
            return hex(id) + byteArrayOf(0x10, (data.size shr 16).toByte(), (data.size shr 8).toByte(), data.size.toByte()) + data
        }
        fun float(v: Float) = ByteBuffer.allocate(4).putFloat(v).array()
        val track = el("AE", el("D7", byteArrayOf(1)), el("83", byteArrayOf(2)), el("86", "A_PCM/INT/LIT".toByteArray()),
            el("22B59C", "kor".toByteArray()), el("E1", el("B5", float(8000f)), el("9F", byteArrayOf(1)), el("6264", byteArrayOf(8))))
        val block = el("A3", byteArrayOf(0x81.toByte(), 0, 0, 0x80.toByte()) + ByteArray(8000) { 0x80.toByte() })
        val bytes = el("1A45DFA3", el("4282", "matroska".toByteArray())) + el("18538067",
            el("1549A966", el("2AD7B1", hex("0F4240")), el("4489", float(1000f))),
            el("1654AE6B", track), el("1F43B675", el("E7", byteArrayOf(0)), block))
        val file = File(folder.root, name).apply { writeBytes(bytes) }
        return ParcelData.StorageData(file.path, name, file.length(), 0, Uri.fromFile(file).toString(), 100)
    }

    // The popup menu the player's menu icon opens, and a tap on one of its items.
    private fun menu(player: VideoPlayerFragment): (Int) -> Unit {
        player.binding!!.menuIcon.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        return { id -> shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id)) }
    }

    @Test
    fun menuSetsSpeedResizeSubtitleStyleAudioTrackAndLockKeepsThePictureShowingTillALongPress() {
        // The subtitle size stored before shows from the start.
        AppUtils.preferences.edit().putFloat("subtitleTextSize", 0.08f).commit()
        val player = openPlayer()
        player.receiveMedia(arrayListOf<ParcelData>(mkv("a.mkv")))
        waitFor { player.getPlayer().duration == 1000L && !player.getPlayer().currentTracks.isEmpty }
        val binding = player.binding!!
        val subtitles: SubtitleView = binding.playerView.subtitleView!!
        assertEquals(0.08f, ReflectionHelpers.getField<Float>(subtitles, "defaultTextSize"), 0.0001f)
        assertEquals(Color.DKGRAY, ReflectionHelpers.getField<CaptionStyleCompat>(subtitles, "style").edgeColor)
        val click = menu(player)
        listOf(R.id.btn_rate_1_5, R.id.btn_zoom, R.id.btn_subtitle_size_up, R.id.btn_subtitle_color_red,
            R.id.btn_subtitle_background_on, 20000, R.id.btn_lock).forEach(click)
        assertEquals(1.5f, player.getPlayer().playbackParameters.speed)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, binding.playerView.resizeMode)
        assertEquals(0.085f, ReflectionHelpers.getField<Float>(subtitles, "defaultTextSize"), 0.0001f)
        val style = ReflectionHelpers.getField<CaptionStyleCompat>(subtitles, "style")
        assertEquals(Color.RED, style.edgeColor)
        assertEquals(0x73000000, style.backgroundColor)
        // The audio track's item, titled by its language, makes the player prefer that language.
        assertEquals("(ko) ko", ShadowPopupMenu.getLatestPopupMenu().menu.findItem(20000).title)
        assertEquals(listOf("ko"), player.getPlayer().trackSelectionParameters.preferredAudioLanguages)

        // Locked: the controls are gone, the picture stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, binding.playerLayout.visibility)
        assertEquals(View.GONE, binding.topBar.visibility)
        assertFalse(binding.playerView.useController)
        assertFalse(binding.playerView.isControllerVisible)
        // A long press on the picture unlocks and shows the controls.
        val now = SystemClock.uptimeMillis()
        binding.playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, binding.topBar.visibility)
        assertTrue(binding.playerView.isControllerVisible)
    }

    @Test
    fun togglePlaybackKeepsThePositionWhileTheDurationIsUnknown() {
        val player = openPlayer()
        player.receiveMedia(arrayListOf<ParcelData>(video("a.mp4")))
        waitFor { player.getPlayer().mediaItemCount == 1 }
        player.getPlayer().stop()
        player.getPlayer().seekTo(0, 5000)
        player.getPlayer().playWhenReady = false

        player.playerController.togglePlayback()
        assertTrue(player.getPlayer().playWhenReady)
        assertEquals(5000, player.getPlayer().currentPosition)
    }

    @Test
    fun bottomBarShowsTheDurationAndPositionWhilePlayingAndSeeksWhereTheDragEnds() {
        val player = openPlayer()
        val file = File(folder.root, "a.wav").apply { writeBytes(silentWav()) }
        player.receiveMedia(arrayListOf<ParcelData>(ParcelData.StorageData(file.path, "a.wav", file.length(), 0, Uri.fromFile(file).toString(), 100)))
        waitFor { player.getPlayer().duration == 10000L }
        player.getPlayer().pause()
        player.getPlayer().seekTo(4000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val binding = player.binding!!
        assertEquals("0:00:10", binding.messageText.text.toString())
        assertEquals(10000, binding.seekBar.max)
        assertEquals(4000, binding.seekBar.progress)
        assertEquals("0:00:04", binding.statusText.text.toString())
        assertTrue(binding.seekBar.isEnabled)
        // One time display: the controller's own time row is gone.
        assertEquals(View.GONE, (binding.playerView.findViewById<View>(R.id.exo_position)!!.parent as View).visibility)

        val drag = shadowOf(binding.seekBar).onSeekBarChangeListener
        drag.onStartTrackingTouch(binding.seekBar)
        binding.seekBar.progress = 7000
        drag.onProgressChanged(binding.seekBar, 7000, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("0:00:07", binding.statusText.text.toString())
        drag.onStopTrackingTouch(binding.seekBar)
        assertTrue(player.getPlayer().currentPosition >= 7000)
    }

    @Test
    fun backFromThePlaylistPanelClosesThePlayerOrEntersPictureInPictureAsTheMenuSays() {
        var player = openPlayer()
        val activity = controller!!.get()
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, player.binding!!.listLayout.visibility)
        // Picture-in-picture turned off in the menu: the next back closes the player.
        menu(player)(R.id.btn_pip)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.getVideoFragment())
        assertFalse(activity.isFinishing)

        // Turned on again: back from the panel enters picture-in-picture.
        controller!!.pause().stop().destroy()
        player = openPlayer()
        menu(player)(R.id.btn_pip)
        controller!!.get().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        controller!!.get().onBackPressed()
        assertTrue(controller!!.get().isInPictureInPictureMode)
    }

    @Test
    fun leavingTheAppEntersPictureInPictureOnlyWhileTheMenuAllowsIt() {
        val player = openPlayer()
        val click = menu(player)
        click(R.id.btn_pip)
        controller!!.userLeaving()
        assertFalse(controller!!.get().isInPictureInPictureMode)
        click(R.id.btn_pip)
        controller!!.userLeaving()
        assertTrue(controller!!.get().isInPictureInPictureMode)
    }

    @Test
    fun serverItemStreamsThroughTheStreamingSdkWithItsSubtitleOverFtp() {
        val data = File(folder.root, "data").apply { File("stubs/data").copyRecursively(this) }
        File(data, "files/1/sample_movie.mp4").writeBytes(silentWav())
        serve(data, ftp = true)
        val storage = File(folder.root, "storage")
        val tree = TreeDocumentsProvider.install(storage)
        TreeDocumentsProvider.streams(tree, "Download/lantevan/strTmp/sample_movie.srt")
        TreeDocumentsProvider.streams(tree, "Download/lantevan/subtitle/sample_movie.vtt")
        val player = openPlayer()
        // One request at a time: the start's own has ended.
        val networkJob = MainActivity::class.java.getDeclaredField("networkJob").apply { isAccessible = true }
        waitFor { (networkJob.get(controller!!.get()) as Job?)?.isActive != true }

        // The web page's link to the board file, as the browser hands it over.
        val link = "https://deeplink.example/?mode=h_streaming&boardidx=1&category=1&fileidx=11&encode_userno=a7Xk2Q"
        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        var main: Intent? = null
        while (true) main = (shadowOf(deepLink).nextStartedActivity ?: break).takeIf { it.hasExtra("data") } ?: main
        controller!!.newIntent(main)
        waitFor { player.getPlayer().duration == 10000L }

        assertEquals("sample_movie.mp4", (player.getVideoViewModel().items.single() as ParcelData.ParsedGridData).fileName)
        val item = player.getPlayer().currentMediaItem!!.localConfiguration!!
        assertEquals("http://127.0.0.1:14240/sample_movie.mp4", item.uri.toString())
        assertEquals("primary:Download/lantevan/subtitle/sample_movie.vtt", DocumentsContract.getDocumentId(item.subtitleConfigurations[0].uri))
        assertTrue(File(storage, "Download/lantevan/subtitle/sample_movie.vtt").readText().contains("00:00:01.000 --> 00:00:03.500\nFirst line"))
        assertTrue(LanteVanExoPlayer.streaming!!.streamingInfo.contains("\"state\":3"))
    }
}
