/*
 * Checks that Retrofit suspend calls run through the project's own retrofit2.KotlinExtensions,
 * using a JDK HttpServer on loopback that serves one subtitle file and answers 404 for anything
 * else. A suspend method returning the body either gets the text or throws HttpException. One
 * returning Response hands back the 404 without throwing.
 */
package retrofit2

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.http.GET
import retrofit2.http.Path

class KotlinExtensionsTest {
    interface Api {
        @GET("files/{name}")
        suspend fun file(@Path("name") name: String): ResponseBody

        @GET("files/{name}")
        suspend fun fileResponse(@Path("name") name: String): Response<ResponseBody>
    }

    @Test
    fun suspendCallsGoThroughTheProjectsExtensions() {
        // Retrofit reaches this class by name, so it must be the one built from the project.
        assertTrue(Class.forName("retrofit2.KotlinExtensions").protectionDomain.codeSource.location.path.endsWith("/classes/"))
        // Port 0 lets the system choose a free port, which is read back below from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/files/") { exchange ->
            val found = exchange.requestURI.path == "/files/a.srt"
            val body = if (found) "1\n00:00:01,000 --> 00:00:02,000\nhi\n".toByteArray() else ByteArray(0)
            // A length of -1 tells HttpServer there is no body, which is what the 404 case sends.
            exchange.sendResponseHeaders(if (found) 200 else 404, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/").build().create(Api::class.java)
            runBlocking {
                assertTrue(api.file("a.srt").string().endsWith("hi\n"))
                assertEquals(404, api.fileResponse("b.srt").code())
                try {
                    api.file("b.srt")
                    throw AssertionError("404 must throw")
                } catch (e: HttpException) {
                    assertEquals(404, e.code())
                }
            }
        } finally {
            // Stops with no delay, so the server does not outlive the test.
            server.stop(0)
        }
    }
}
