package webvtt

import android.content.Context
import android.net.Uri
import java.util.Locale

/**
 * Converts SAMI (.smi) subtitle text into WebVTT. Each <SYNC Start=ms> block is a cue that lasts
 * until the next block starts; blocks with no text (such as "&nbsp;") only end the cue before.
 */
object SmiToVttConverter {
    private val syncPattern = Regex("<sync[^>]*start\\s*=\\s*\"?(\\d+)[^>]*>", RegexOption.IGNORE_CASE)
    private val breakPattern = Regex("<br\\s*/?>", RegexOption.IGNORE_CASE)
    private val tagPattern = Regex("<[^>]*>")
    private val bodyEndPattern = Regex("</body", RegexOption.IGNORE_CASE)

    // A last cue with no block after it is shown for this long.
    private const val LAST_CUE_DURATION = 5000L

    /**
     * Writes the converted text to the uri. Returns false when the stream cannot be opened or the
     * text cannot be written.
     */
    suspend fun exportWebVtt(context: Context, smiText: String, uri: Uri): Boolean {
        // Everything from </BODY> on is not subtitle text.
        val body = smiText.substring(0, bodyEndPattern.find(smiText)?.range?.first ?: smiText.length)
        val syncs = syncPattern.findAll(body).toList()
        val sb = StringBuilder("WEBVTT\n\n")
        syncs.forEachIndexed { index, sync ->
            val start = sync.groupValues[1].toLong()
            val next = syncs.getOrNull(index + 1)
            val end = next?.groupValues?.get(1)?.toLong() ?: (start + LAST_CUE_DURATION)
            val block = body.substring(sync.range.last + 1, next?.range?.first ?: body.length)
            // Line ends in the source are plain spaces in SAMI; only <br> breaks a line. &lt;, &gt;
            // and &amp; stay escaped, as WebVTT cue text needs them.
            val text = tagPattern.replace(breakPattern.replace(block.replace(Regex("\\s*\r?\n\\s*"), " "), "\n"), "")
                .replace("&nbsp;", " ")
                .lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
            if (text.isNotEmpty() && end > start) {
                sb.append(timestamp(start)).append(" --> ").append(timestamp(end)).append("\n")
                    .append(text).append("\n\n")
            }
        }
        return try {
            val stream = context.contentResolver.openOutputStream(uri) ?: return false
            stream.use { it.write(sb.toString().toByteArray()) }
            true
        } catch (e: Exception) {
            false
        }
    }

    // 1234567 ms gives "00:20:34.567".
    private fun timestamp(ms: Long): String = String.format(
        Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000
    )
}
