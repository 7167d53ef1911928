package com.zaltalix.lantevan.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.LanteVanServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = LanteVanServer()

    @Before
    fun startServer() {
        server.start(0)
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
    }

    @After
    fun stopServer() {
        server.stop()
        AppUtils.preferences.edit().clear().commit()
    }

    // Starts MainActivity as the launcher does and answers its splash screen with resultCode.
    private fun startWithSplashResult(resultCode: Int): MainActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        val splash = shadowOf(activity).nextStartedActivityForResult

        assertEquals(SplashActivity::class.java.name, splash.intent.component?.className)
        shadowOf(activity).receiveResult(splash.intent, resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun launcherStartEndsOnHomeWithTheBatteryPrompt() {
        val activity = startWithSplashResult(1000)

        assertTrue(activity.getHomeFragment()!!.isAdded)
        assertEquals("frag_home", activity.viewModel.toastMessage.value)
        assertTrue(activity.binding!!.layoutBottom.menu.getItem(2).isChecked)
        // Robolectric's PowerManager does not ignore battery optimisations, so the system would ask
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("frag_battery"))
    }

    @Test
    fun splashDenialFinishesTheApp() {
        val activity = startWithSplashResult(Activity.RESULT_OK)

        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.activity_splash_1), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deepLinkStreamsTheFirstFileInAnExternalPlayer() {
        AppUtils.preferences.edit().putBoolean("enableDefaultPlayer", false).commit()
        val link = Uri.parse("https://deeplink.example/?mode=n_streaming&boardidx=1&category=1&fileidx=11&encode_userno=a7Xk2Q")
        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val mainIntent = shadowOf(deepLink).nextStartedActivity
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("extra_skip_splash", true)).setup()

        controller.newIntent(mainIntent)
        var chooser: Intent? = null
        // The file list comes from the server on an IO thread, the player is opened on the main one
        for (i in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            chooser = shadowOf(controller.get()).nextStartedActivity ?: run { Thread.sleep(50); null }
            if (chooser != null) break
        }
        val player = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("video/mp4", player.type)
        assertEquals("http://127.0.0.1:${server.port}/files/1/sample_movie.mp4", player.dataString)
    }
}
