package com.zaltalix.lantevan.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import app.parcel.ParcelData
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LanteVanServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LanteVanServiceTest {
    private val server = LanteVanServer()

    @Before
    fun startServer() = server.start(0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun gridDownloadEndsWithTheFileAndTheCompletionNotification() {
        val app = RuntimeEnvironment.getApplication()
        val target = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lantevan/sample_clip.mp4")
        val job = JSONObject().put("serverIp", "127.0.0.1").put("serverPort", server.port)
            .put("serverPath", "/files/1/sample_clip.mp4").put("filesize", 65536).put("localfilename", target.path)
        val intent = Intent(app, LanteVanService::class.java)
            .putExtra("data", arrayListOf(ParcelData.LanteVanServiceData(job.toString(), target.name, false, false, false, false)))
        val service = Robolectric.buildService(LanteVanService::class.java, intent).create().startCommand(0, 1).get()

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The job polls once a second and moves on after four polls that see the file finished
        for (i in 1..150) {
            if (notifications.getNotification(23895) != null) break
            Thread.sleep(100)
        }

        assertNotNull(notifications.getNotification(23895))
        assertTrue(service.items.single().isCompleted)
        assertEquals(65536L, target.length())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "refreshStorage" })
    }
}
