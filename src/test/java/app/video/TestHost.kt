package app.video

import android.content.Intent
import android.os.Looper
import com.zaltalix.lantevan.activity.MainActivity
import com.zaltalix.lantevan.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.time.Duration

// Helpers shared by the Robolectric screen tests: waiting on the main looper for work done on
// other threads, the launcher start of MainActivity, and a playable WAV file.

/** Idles the main looper 20 ms at a time (and sleeps as long) until [what] holds; fails after 15 s. */
fun waitUntil(what: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (!what()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** Idles the main looper [idleMs] (0: only what is due), then checks [condition], sleeping 10 ms; at most [steps] times. */
fun waitFor(steps: Int, idleMs: Long = 10, condition: () -> Boolean) {
    repeat(steps) {
        if (idleMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs)) else shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue(condition())
}

/** Starts MainActivity as the launcher does and answers its splash screen with [splashResult] (1000: storage granted). */
fun startFromLauncher(splashResult: Int = 1000, thenIdle: Boolean = true): ActivityController<MainActivity> {
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    val controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
    val splash = shadowOf(controller.get()).nextStartedActivityForResult
    assertEquals(SplashActivity::class.java.name, splash.intent.component?.className)
    shadowOf(controller.get()).receiveResult(splash.intent, splashResult, null)
    if (thenIdle) shadowOf(Looper.getMainLooper()).idle()
    return controller
}

/** 10 s of 8 kHz 8-bit mono silence in a WAV file. */
fun silentWav(): ByteArray {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).run {
        fun le(v: Int, n: Int) = repeat(n) { writeByte(v shr (8 * it)) }
        writeBytes("RIFF"); le(36 + 80000, 4); writeBytes("WAVEfmt "); le(16, 4); le(1, 2); le(1, 2)
        le(8000, 4); le(8000, 4); le(1, 2); le(8, 2); writeBytes("data"); le(80000, 4); write(ByteArray(80000) { 0x80.toByte() })
    }
    return bytes.toByteArray()
}
