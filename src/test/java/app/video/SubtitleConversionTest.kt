package app.video

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import app.parcel.ParcelData
import app.subtitle.AssScanCompletionListener
import app.subtitle.SmiScanCompletionListener
import app.subtitle.SrtScanCompletionListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * A subtitle beside a video in the library becomes subtitle/<name>.vtt in the granted tree, and
 * the player's item carries it (PlayItemLoader, FileLoader, MiscUtils and the converters).
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleConversionTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun load(subName: String, text: ByteArray): String {
        val tree = TreeDocumentsProvider.install(folder.root)
        val dir = File(folder.root, "Download/lantevan")
        File(dir, "movie.mp4").writeBytes(ByteArray(16))
        File(dir, subName).writeBytes(text)
        val item = ParcelData.StorageData(
            File(dir, "movie.mp4").path, "movie.mp4", 16, 0,
            TreeDocumentsProvider.documentUri(tree, "Download/lantevan/movie.mp4").toString(), 100,
            TreeDocumentsProvider.streams(tree, "Download/lantevan/$subName").toString(), subName
        )
        TreeDocumentsProvider.streams(tree, "Download/lantevan/subtitle/movie.vtt")
        // The document calls of the load go through the main looper, which is kept running here.
        val load = CoroutineScope(Dispatchers.IO).async { PlayItemLoader(Job(), RuntimeEnvironment.getApplication(), item)() }
        repeat(3000) {
            if (!load.isCompleted) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        val source = load.getCompleted()!!
        val subtitleUri = source.mediaItem.localConfiguration!!.subtitleConfigurations[0].uri
        assertEquals("primary:Download/lantevan/subtitle/movie.vtt", DocumentsContract.getDocumentId(subtitleUri))
        return File(dir, "subtitle/movie.vtt").readText()
    }

    @Test
    fun srtBecomesVtt() {
        val vtt = load("movie.srt", "1\n00:00:01,000 --> 00:00:02,500\nHello\n".toByteArray())
        assertEquals("WEBVTT\n\n\n1\n00:00:01.000 --> 00:00:02.500\nHello\n", vtt)
    }

    @Test
    fun smiInKoreanCharsetBecomesVtt() {
        val smi = "<SAMI><BODY>\n<SYNC Start=1000><P Class=KRCC>안녕하세요<br>반갑습니다\n" +
            "<SYNC Start=2500><P Class=KRCC>&nbsp;\n<SYNC Start=3000><P Class=KRCC>오늘 &lt;b&gt;날씨&lt;/b&gt;가 정말 좋네요\n</BODY></SAMI>"
        val vtt = load("movie.smi", smi.toByteArray(charset("EUC-KR")))
        assertEquals("WEBVTT\n\n00:00:01.000 --> 00:00:02.500\n안녕하세요\n반갑습니다\n\n" +
            "00:00:03.000 --> 00:00:08.000\n오늘 &lt;b&gt;날씨&lt;/b&gt;가 정말 좋네요\n\n", vtt)
    }

    @Test
    fun assBecomesVtt() {
        val ass = "[Script Info]\nTitle: t\n\n[Events]\nFormat: Layer, Start, End, Style, Text\n" +
            "Dialogue: 0,0:00:01.00,0:00:02.50,Default,{\\i1}Hello\\NWorld\n"
        val vtt = load("movie.ass", ass.toByteArray())
        assertEquals("WEBVTT\n\n\n00:00:01.000 --> 00:00:02.500\nHello\nWorld\n", vtt)
    }

    @Test
    fun assCommentEventIsNoCue() {
        val ass = "[Events]\nFormat: Layer, Start, End, Style, Text\n" +
            "Comment: 0,0:00:00.50,0:00:01.00,Default,draft\nDialogue: 0,0:00:01.00,0:00:02.50,Default,Hello\n"
        assertEquals("WEBVTT\n\n\n00:00:01.000 --> 00:00:02.500\nHello\n", load("movie.ass", ass.toByteArray()))
    }

    // Below Q the .vtt is indexed by the media scanner; a scan that fails reports no uri, and the
    // conversion then ends with null instead of waiting forever.
    @Test
    fun failedScanEndsTheConversionWithNull() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val listeners = listOf<(Continuation<Uri?>) -> MediaScannerConnection.OnScanCompletedListener>(
            { SrtScanCompletionListener("", it, app) },
            { SmiScanCompletionListener(Ref.ObjectRef<String>().apply { element = "" }, it, app) },
            { AssScanCompletionListener("", it, app) }
        )
        for (listener in listeners) {
            assertNull(withTimeout(5000) { suspendCancellableCoroutine<Uri?> { listener(it).onScanCompleted("movie.vtt", null) } })
        }
    }
}
