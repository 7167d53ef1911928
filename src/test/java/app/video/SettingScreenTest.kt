package app.video

import android.content.Intent
import android.os.Looper
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.MainActivity
import lantevan.download.AppUtils
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LanteVanServer

@RunWith(RobolectricTestRunner::class)
class SettingScreenTest {
    private val server = LanteVanServer()

    @Before
    fun startServer() {
        server.start(0)
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun diag() {
        val app = RuntimeEnvironment.getApplication()
        println("DIAG app=" + app.resources.configuration.locales + " base=" + app.baseContext.resources.configuration.locales + " str=" + app.getString(R.string.layout_setting_3))
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcher)
        val activity = controller.get()
        println("DIAG built base=" + activity.baseContext + " " + activity.baseContext.resources.configuration.locales + " act=" + activity.resources.configuration.locales + " str=" + activity.getString(R.string.layout_setting_3))
        controller.create()
        println("DIAG created act=" + activity.resources.configuration.locales + " str=" + activity.getString(R.string.layout_setting_3) + " app=" + app.getString(R.string.layout_setting_3))
        controller.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        println("DIAG resumed act=" + activity.resources.configuration.locales + " str=" + activity.getString(R.string.layout_setting_3) + " menu=" + activity.binding!!.layoutBottom.menu.getItem(4).title)
    }
}
