/*
 * Runs NetworkManager's calls and the app's file-list parsing against a local LanteVanServer that
 * serves files from a data folder, with one server per test. start launches the server and writes
 * its address into the apiBaseUrl preference, so the app's requests go to it. stop shuts the
 * server down after every test and resets the global cleanup flag that initialisation may set. The
 * tests cover the liveness check, login by web cookie, the shop, payment and consume calls, and
 * how file lists from the count call become parcel items and grid download jobs.
 */
package lantevan.download

import android.webkit.CookieManager
import app.parcel.ParcelData
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.LanteVanServer

/**
 * Each server mode through NetworkManager's own calls, against the server stand-in on 127.0.0.1
 * (the base-URL setting pointed at it).
 */
@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {
    private lateinit var server: LanteVanServer

    private fun start(dataDir: File = File("stubs/data")) {
        server = LanteVanServer(dataDir).apply { start(0) }
        // The port is read back after start, so the URL follows whichever port the server bound.
        // commit writes synchronously, so the setting is in place before the first call.
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
    }

    @After
    fun stop() {
        server.stop()
        // The initialisation test sets this global flag, so it is reset for the tests that follow.
        AppUtils.cleanupEnabled = false
    }

    @Test
    fun statusTellsWhetherTheServerIsAlive() = runBlocking {
        start()
        val alive = NetworkManager.isServerAlive()
        // The returned job ends normally while the server answers, and ends cancelled once the
        // server has been stopped.
        alive.join()
        assertFalse(alive.isCancelled)

        server.stop()
        val down = NetworkManager.isServerAlive()
        down.join()
        assertTrue(down.isCancelled)
    }

    @Test
    fun initSendsTheWholeLoginCookieOfTheWebHost() = runBlocking {
        // A session value holding "=" (as Base64 padding does) must reach the server whole.
        val dir = Files.createTempDirectory("server").toFile()
        // Only these three files are copied. The session value in users.json is then extended with
        // padding, so the server knows the user only if the cookie arrives unchanged.
        for (name in listOf("users.json", "catalogue.json", "boards.json")) {
            File("stubs/data", name).copyTo(File(dir, name))
        }
        File(dir, "users.json").run { writeText(readText().replace("\"3f9a61c2d7\"", "\"3f9a61c2d7==\"")) }
        start(dir)
        CookieManager.getInstance().setCookie("https://m.cloudbox.example/", "PHPSESSID=3f9a61c2d7==")
        CookieManager.getInstance().setCookie("https://m.cloudbox.example/", "lang=ko")

        NetworkManager.initUserNo().join()

        val preferences = AppUtils.preferences
        assertEquals(1001, preferences.getInt("userNo", -1))
        assertTrue(preferences.getBoolean("isChargeShopReady", false))
        assertTrue(preferences.getBoolean("chargeShopNative", false))
        // The streaming-cache flag the server sends is the one clearStreamingCache reads.
        assertTrue(AppUtils.cleanupEnabled)
    }

    @Test
    fun shopPaymentAndConsume() {
        start()
        // The shop answer is raw JSON, walked here as region, then point, then slot "1", down to
        // the product id.
        val shop = NetworkManager.service.getLocale("chargeShop", "1.2.5", "com.example.app", "ko").execute().body()!!
        assertEquals("point_1000", shop["korea"].asJsonObject["point"].asJsonObject["1"].asJsonObject["productId"].asString)

        val payment = NetworkManager.service.completePayment(price = 1000, type = 1, resultJson = "", userNo = 1001).execute().body()!!
        assertEquals(1, payment["result"].asInt)
        assertTrue(payment.has("payIdx"))
        // Only the price differs from the call above, so the -2 here follows from 1234 alone,
        // where 1000 gave 1.
        val unknownPrice = NetworkManager.service.completePayment(price = 1234, type = 1, resultJson = "", userNo = 1001).execute().body()!!
        assertEquals(-2, unknownPrice["result"].asInt)

        val receipt = """{"orderId":"GPA.1","productId":"point_1000","purchaseToken":"t"}"""
        val consumed = NetworkManager.service.consumePurchase(price = 1000, orderId = "GPA.1", resultJson = receipt, userNo = 1001).execute().body()!!
        assertEquals(1, consumed["result"].asInt)
    }

    @Test
    fun fileListsBecomePlainItemsForNModesAndGridItemsForHModes() {
        start()
        val plainAnswer = NetworkManager.service
            .countDownload("n_download", 1, 1L, "11,13", "a7Xk2Q", "1.2.5", "com.zaltalix.lantevan", false, true).execute().body()!!
        val plain = DataManager.loadFileList("n_download", plainAnswer["filelist"].asJsonObject)
        assertEquals(listOf("sample_movie.mp4", "sample_clip.mp4"), plain.map { (it as ParcelData.ParsedGenericData).name })
        val first = plain[0] as ParcelData.ParsedGenericData
        // The path is built from the server's own host and port, so it follows each run's port.
        assertEquals("http://127.0.0.1:${server.port}/files/1/sample_movie.mp4", first.path)
        assertEquals(11L, first.idx)
        assertEquals(262144L, first.size)

        val gridAnswer = NetworkManager.service
            .countDownload("h_streaming", 1, 1L, "11", "a7Xk2Q", "1.2.5", "com.zaltalix.lantevan", false, true).execute().body()!!
        val grid = DataManager.loadFileList("h_streaming", gridAnswer["filelist"].asJsonObject)[0] as ParcelData.ParsedGridData
        assertEquals(11L, grid.fileIdx)
        assertEquals("sample_movie.mp4", grid.fileName)
        assertEquals("sample_movie.srt", grid.subName)
        // The subtitle of a streamed grid item is fetched from the host and path that it names.
        val remote: ParcelData.Remote = grid
        assertEquals("/1/sample_movie.srt", remote.remotePath)

        // The job the grid download SDK takes: where to fetch it and the file to write.
        val job = GridDataParser.instance.parseGridData(RuntimeEnvironment.getApplication(), grid)
        assertEquals(server.port, job.getInt("serverPort"))
        assertEquals("/files/1/sample_movie.mp4", job.getString("serverPath"))
        assertTrue(job.getString("localfilename").endsWith("/Download/lantevan/sample_movie.mp4"))

        val unknownUser = NetworkManager.service
            .countDownload("n_download", 1, 1L, "", "nobody", "1.2.5", "com.zaltalix.lantevan", false, true).execute().body()!!
        // An unknown user key still gets a body, but one without a file list, rather than a failed
        // call.
        assertFalse(unknownUser.has("filelist"))
    }
}
