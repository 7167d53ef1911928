/*
 * Starts MainActivity from the launcher against a local LanteVanServer and checks how the splash's
 * result code decides where the start ends.
 */
package com.zaltalix.lantevan.activity

import android.app.Activity
import app.video.startFromLauncher
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
    fun stopServer() = server.stop()

    @Test
    fun launcherStartEndsOnHomeWithTheBatteryPrompt() {
        // 1000 is the code SplashActivity returns when the storage permission is held or granted,
        // so the start ends on home.
        val activity = startFromLauncher(1000).get()

        assertTrue(activity.getHomeFragment()!!.isAdded)
        assertEquals("frag_home", activity.viewModel.currentFragmentTag.value)
        assertTrue(activity.binding!!.layoutBottom.menu.getItem(2).isChecked)
        // Robolectric's PowerManager does not ignore battery optimisations, so the system would ask
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("frag_battery"))
    }

    @Test
    fun splashDenialFinishesTheApp() {
        // Activity.RESULT_OK is -1, the code the splash returns when the permission is denied, so
        // here it stands for a denial and the app finishes.
        val activity = startFromLauncher(Activity.RESULT_OK).get()

        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.activity_splash_1), ShadowToast.getTextOfLatestToast())
    }
}
