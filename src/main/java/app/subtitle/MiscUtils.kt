package app.subtitle

import android.content.Context
import android.icu.text.CharsetDetector
import android.media.MediaScannerConnection
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lantevan.download.AppUtils
import lantevan.download.MediaUtil
import java.io.File
import java.nio.charset.Charset
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * Turns a subtitle file (SRT, SMI, ASS/SSA) into "<name>.vtt" in the "subtitle" folder of the
 * download folder, for the player and for the Cast receiver. From Android Q the folder is reached
 * through the granted document tree; below Q it is a plain file that the media scanner indexes.
 * Each returns the Uri of the .vtt, or null when it could not be written.
 */
object MiscUtils {

    suspend fun convertSrtToVtt(context: Context, uri: Uri, name: String): Uri? = withContext(Dispatchers.IO) {
        val text = readSubtitleText(context, uri)
        val file = createVttDocument(context, name) ?: return@withContext null
        suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch { SrtVttCoroutine(text, file, cont, context, uri, name).run() }
        }
    }

    suspend fun convertSmiToVtt(context: Context, uri: Uri, name: String): Uri? = withContext(Dispatchers.IO) {
        val smiRef = Ref.ObjectRef<String>().apply { element = readSubtitleText(context, uri) }
        val file = createVttDocument(context, name) ?: return@withContext null
        suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch { SmiVttCoroutine(smiRef, file, cont, context, uri, name).run() }
        }
    }

    suspend fun convertAssToVtt(context: Context, uri: Uri, name: String): Uri? = withContext(Dispatchers.IO) {
        val text = readSubtitleText(context, uri)
        val file = createVttDocument(context, name) ?: return@withContext null
        suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch { AssVttCoroutine(text, file, cont, context, uri, name).run() }
        }
    }

    suspend fun convertSrtToVttLegacy(context: Context, uri: Uri, name: String): Uri? = withContext(Dispatchers.IO) {
        val text = readSubtitleText(context, uri)
        val file = createVttFile(name)
        suspendCoroutine { cont ->
            MediaScannerConnection.scanFile(context, arrayOf(file.path), null, SrtScanCompletionListener(text, cont, context))
        }
    }

    suspend fun convertSmiToVttLegacy(context: Context, uri: Uri, name: String): Uri? = withContext(Dispatchers.IO) {
        val smiRef = Ref.ObjectRef<String>().apply { element = readSubtitleText(context, uri) }
        val file = createVttFile(name)
        suspendCoroutine { cont ->
            MediaScannerConnection.scanFile(context, arrayOf(file.path), null, SmiScanCompletionListener(smiRef, cont, context))
        }
    }

    suspend fun convertAssToVttLegacy(context: Context, uri: Uri, name: String): Uri? = withContext(Dispatchers.IO) {
        val text = readSubtitleText(context, uri)
        val file = createVttFile(name)
        suspendCoroutine { cont ->
            MediaScannerConnection.scanFile(context, arrayOf(file.path), null, AssScanCompletionListener(text, cont, context))
        }
    }

    /**
     * Subtitles are often saved in a local charset (EUC-KR for Korean ones); the charset the text
     * looks most like is used, UTF-8 when none is found.
     */
    fun readSubtitleText(context: Context, uri: Uri): String {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
        val charset = try {
            CharsetDetector().setText(bytes).detect()?.name
        } catch (e: Exception) {
            null
        } ?: "UTF-8"
        return String(bytes, Charset.forName(charset))
    }

    // "movie.srt" gives subtitle/movie.vtt; an earlier one of the same name is written over.
    private fun createVttDocument(context: Context, name: String): DocumentFile? {
        val root = MediaUtil.instance.getRootDocumentFile(context) ?: return null
        val folder = root.findFile("subtitle") ?: root.createDirectory("subtitle") ?: return null
        val vttName = AppUtils.getBaseName(name) + ".vtt"
        return folder.findFile(vttName) ?: folder.createFile("text/vtt", vttName)
    }

    private fun createVttFile(name: String): File {
        val folder = File(AppUtils.getDownloadDirectoryPath(), "subtitle")
        folder.mkdirs()
        val file = File(folder, AppUtils.getBaseName(name) + ".vtt")
        file.createNewFile()
        return file
    }
}
