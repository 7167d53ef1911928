package com.zaltalix.lantevan.activity

import android.app.Activity
import android.content.Intent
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
    fun stopServer() = server.stop()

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
}
