/*
 * Bridges a media-scanner callback to a suspended caller. Once the scanned file has a content uri,
 * it writes WebVTT output for the subtitle at path to that uri. It then resumes the continuation
 * with the uri, or with null if the export returns false.
 */
package app.subtitle

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import webvtt.ToolkitHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AssScanCompletionListener(
    private val path: String,
    private val callback: Continuation<Uri?>,
    private val context: Context
) : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(scannedPath: String?, uri: Uri?) {
        // A failed scan reports no uri; the caller gets null, as for a failed export.
        if (uri == null) {
            callback.resume(null)
            return
        }
        // The export runs on the Default pool, so the scanner callback returns at once. Each
        // branch resumes exactly once, as a continuation requires.
        CoroutineScope(Dispatchers.Default).launch {
            val exported: Boolean = ToolkitHelper.exportWebVtt(context, path, uri!!)
            if (!exported) {
                callback.resume(null)
            } else {
                callback.resume(uri)
            }
        }
    }
}
