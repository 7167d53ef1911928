/*
 * Converts the SMI text held in smiRef to WebVTT inside sourceFile's uri. It resumes the waiting
 * caller with that uri, or with null when the converter returns false.
 */
package app.subtitle

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import webvtt.SmiToVttConverter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class SmiVttCoroutine(
    private val smiRef: Ref.ObjectRef<String>,
    private val sourceFile: DocumentFile,
    private val callback: Continuation<Uri?>,
    private val context: Context,
    private val uri: Uri,
    private val displayName: String
) {
    public suspend fun run() {
        val exported: Boolean =
            SmiToVttConverter.exportWebVtt(context, smiRef.element, sourceFile.uri)
        // Exactly one resume happens on either path, so the suspended caller always continues.
        if (!exported) {
            callback.resume(null)
        } else {
            callback.resume(sourceFile.uri)
        }
    }
}
