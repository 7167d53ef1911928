package app.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.PopupMenu
import app.parcel.ParcelData
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.MainActivity
import com.zaltalix.lantevan.activity.SplashActivity
import lantevan.download.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.LanteVanServer
import java.io.File
import java.time.Duration

/**
 * The player's queue as the library hands it over: play a list, skip duplicates, next, previous,
 * remove from the playlist, and play/pause.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerFragmentTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val server = LanteVanServer()
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun startServer() {
        server.start(0)
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
    }

    // Closing the screen releases the player, so nothing of it runs on into the next test.
    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    private fun openPlayer(): VideoPlayerFragment {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        val activity = controller!!.get()
        val splash = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SplashActivity::class.java.name, splash.intent.component?.className)
        shadowOf(activity).receiveResult(splash.intent, 1000, null)
        assertTrue(activity.showVideoFragment())
        shadowOf(Looper.getMainLooper()).idle()
        return activity.getVideoFragment()!!
    }

    private fun video(name: String): ParcelData.StorageData {
        val file = File(folder.root, name).apply { writeBytes(ByteArray(64)) }
        return ParcelData.StorageData(file.path, name, 64, 0, Uri.fromFile(file).toString(), 100)
    }

    // The loading and the seeks finish on other threads; the main looper runs their results.
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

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

    @Test
    fun menuSetsSpeedAndResizeAndTogglePlaybackKeepsThePositionWhileTheDurationIsUnknown() {
        val player = openPlayer()
        player.receiveMedia(arrayListOf<ParcelData>(video("a.mp4")))
        waitFor { player.getPlayer().mediaItemCount == 1 }
        val menu = PopupMenu(player.requireContext(), player.binding!!.menuIcon).apply { inflate(R.menu.menu_player) }.menu
        val listener = PlayerMenuItemClickListener(player.binding!!, player)
        listener.onMenuItemClick(menu.findItem(R.id.btn_rate_1_5))
        listener.onMenuItemClick(menu.findItem(R.id.btn_zoom))
        assertEquals(1.5f, player.getPlayer().playbackParameters.speed)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, player.binding!!.playerView.resizeMode)
        player.getPlayer().stop()
        player.getPlayer().seekTo(0, 5000)
        player.getPlayer().playWhenReady = false

        player.playerController.togglePlayback()
        assertTrue(player.getPlayer().playWhenReady)
        assertEquals(5000, player.getPlayer().currentPosition)
    }
}
