/*
 * Does the same bridging as the other scan listeners for SMI input. When the scan yields a uri, it
 * converts the SMI text held in smiRef to WebVTT at that uri. It then resumes the caller with the
 * uri on success, or with null on failure.
 */
package app.subtitle

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import webvtt.SmiToVttConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class SmiScanCompletionListener(
    private val smiRef: Ref.ObjectRef<String>,
    private val callback: Continuation<Uri?>,
    private val context: Context
) : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        // A failed scan reports no uri; the caller gets null, as for a failed export.
        if (uri == null) {
            callback.resume(null)
            return
        }
        // The conversion runs off the scanner callback thread. Resuming only inside the launched
        // block keeps the caller suspended until the export result is known.
        CoroutineScope(Dispatchers.Default).launch {
            val exported: Boolean = SmiToVttConverter.exportWebVtt(
                context,
                smiRef.element as String,
                uri!!
            )
            if (!exported) {
                callback.resume(null)
            } else {
                callback.resume(uri)
            }
        }
    }
}
