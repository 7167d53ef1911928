/*
 * Writes WebVTT converted from the SRT subtitle at subtitlePath into sourceFile's uri. It then
 * resumes the caller with that uri once run completes.
 */
package app.subtitle

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

public class SrtVttCoroutine(
    subtitlePath: String,
    sourceFile: DocumentFile,
    callback: Continuation<Uri?>,
    context: Context,
    uri: Uri,
    displayName: String
) {
    private val subtitlePath: String
    private final val sourceFile: DocumentFile
    private final val callback: Continuation<Uri?>
    private final val context: Context
    private final val uri: Uri
    private final val displayName: String

    /**
     * Copies each constructor argument into its private field; run reads subtitlePath, sourceFile,
     * callback and context from these fields.
     */
    init {
        this.subtitlePath = subtitlePath
        this.sourceFile = sourceFile
        this.callback = callback
        this.context = context
        this.uri = uri
        this.displayName = displayName
    }

    public suspend fun run() {
        // The resume comes only after this call returns, so the caller never receives the uri
        // before writing ends.
        SrtToVttConverter.exportWebVtt(context, subtitlePath, sourceFile.uri)
        callback.resume(sourceFile.uri)
    }
}
