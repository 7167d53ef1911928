/*
 * Writes subtitle text to a content Uri as a WebVTT file: a WEBVTT header, then every input line
 * with the comma millisecond separators of a leading cue timing turned into dots. writeVttFile
 * follows Kotlin's continuation-passing convention and resumes its SafeContinuation before
 * returning, so getOrThrow hands back the Boolean result directly.
 */
package app.subtitle;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;

public final class VttWriter {

    public static final VttWriter instance = null;

    // turns the comma before the milliseconds of a cue timing into a dot
    public static final Regex TIMESTAMP_PATTERN = new Regex("^(\\d{2}:\\d{2}:\\d{2})(,)(\\d+\\s+-->\\s+\\d+:\\d+:\\d+)(,)(\\d+)");

    public static final Object writeVttFile(Context context, String subtitleText, Uri uri, Continuation continuation) {
        SafeContinuation result = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        try {
            List<String> lines = TextStreamsKt.readLines(new StringReader(subtitleText));
            OutputStream openOutputStream = context.getContentResolver().openOutputStream(uri);
            if (openOutputStream == null) {
                throw new Exception();
            }
            try {
                byte[] bytes = "WEBVTT\n\n\n".getBytes(Charsets.UTF_8);
                openOutputStream.write(bytes);
                for (String line : lines) {
                    // "00:00:01,000 --> 00:00:04,500" becomes "00:00:01.000 --> 00:00:04.500";
                    // lines without a timing at their start pass unchanged, and each ends with a
                    // single \n.
                    byte[] lineBytes = (TIMESTAMP_PATTERN.replace(line, "$1.$3.$5") + "\n").getBytes(Charsets.UTF_8);
                    openOutputStream.write(lineBytes);
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(openOutputStream, e);
                throw e;
            }
            CloseableKt.closeFinally(openOutputStream, null);
            result.resumeWith(Boolean.TRUE);
        } catch (Exception e) {
            // Any Exception, including a null stream or a failed write already closed above,
            // becomes false.
            result.resumeWith(Boolean.FALSE);
        }
        return result.getOrThrow();
    }
}
