package app.subtitle

import android.content.Context
import android.net.Uri
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The suspending form of VttWriter.writeVttFile, the .srt export that the scan listener and
 * SrtVttCoroutine call.
 */
object SrtToVttConverter {
    suspend fun exportWebVtt(context: Context, srtText: String, uri: Uri): Boolean =
        suspendCoroutineUninterceptedOrReturn { VttWriter.writeVttFile(context, srtText, uri, it) }
}
