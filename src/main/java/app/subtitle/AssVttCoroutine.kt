/*
 * Writes WebVTT output for the subtitle at subtitlePath into the uri of sourceFile, then resumes
 * the waiting caller with that uri.
 */
package app.subtitle

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import webvtt.ToolkitHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AssVttCoroutine(
    private val subtitlePath: String,
    private val sourceFile: DocumentFile,
    private val callback: Continuation<Uri?>,
    private val context: Context,
    private val uri: Uri,
    private val displayName: String
) {
    public suspend fun run() {
        // The export finishes before the resume, so the caller gets the uri only after writing
        // ends.
        ToolkitHelper.exportWebVtt(context, subtitlePath, sourceFile.uri)
        callback.resume(sourceFile.uri)
    }
}
