/*
 * Checks VttSubtitleServer's byte-range answers on a 1000-byte file, and its 404 over HTTP for a
 * subtitle that is not there.
 */
package app.subtitle

import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class VttSubtitleServerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun byteRangesCountFromTheEndAndPastTheEndIsUnsatisfiable() {
        val file = folder.newFile("movie.mp4").apply { writeBytes(ByteArray(1000)) }
        val server = VttSubtitleServer()

        // A suffix range "-100" takes the last 100 bytes: 1000 - 100 = 900, through byte 999.
        val suffix = server.serveRange(".mp4", file, "bytes=-100")
        assertEquals(NanoHTTPD.Response.Status.PARTIAL_CONTENT, suffix.status)
        assertEquals("bytes 900-999/1000", suffix.getHeader("Content-Range"))
        assertEquals("100", suffix.getHeader("Content-Length"))

        // An open range runs from its start to the last byte, 999.
        val open = server.serveRange(".mp4", file, "bytes=200-")
        assertEquals("bytes 200-999/1000", open.getHeader("Content-Range"))

        // A start of 1000 lies past the last byte, 999, so the range cannot be served.
        assertEquals(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE, server.serveRange(".mp4", file, "bytes=1000-").status)
    }

    @Test
    fun missingSubtitleAnswers404() {
        val server = VttSubtitleServer()
        server.start()
        try {
            // The request goes to port 14235, the port the server listens on after start() with no
            // argument. The content URI names a subtitle that does not exist.
            val connection = URL("http://127.0.0.1:14235/content://com.android.externalstorage.documents/tree/" +
                "primary%3ADownload%2Flantevan/document/primary%3ADownload%2Flantevan%2Fsubtitle%2Fnone.vtt")
                .openConnection() as HttpURLConnection
            assertEquals(404, connection.responseCode)
        } finally {
            // Stopped in finally, so the port is released even when the assertion fails.
            server.stop()
        }
    }
}
