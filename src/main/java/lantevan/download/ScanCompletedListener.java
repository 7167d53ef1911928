/*
 * Connects the media scanner's completion callback to a coroutine by resuming it with the scanned
 * Uri; the path argument is ignored.
 */
package lantevan.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

import kotlin.coroutines.Continuation;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final Continuation continuation;

    public ScanCompletedListener(final Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onScanCompleted(String str, final Uri uri) {
        // Whatever Uri the scanner reports is passed through unchanged as the result.
        this.continuation.resumeWith(uri);
    }
}
