package app.subtitle;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;

public final class VttWriter {

    public static final VttWriter instance = null;

    // turns the comma before the milliseconds of a cue timing into a dot
    public static final re.d TIMESTAMP_PATTERN = new re.d("^(\\d{2}:\\d{2}:\\d{2})(,)(\\d+\\s+-->\\s+\\d+:\\d+:\\d+)(,)(\\d+)");

    /**
     * Writes the text as WebVTT to the uri. Every failure, including a null output stream,
     * completes with FALSE instead of throwing.
     */
    public static final Object writeVttFile(Context context, String subtitleText, Uri uri, ub.d continuation) {
        ub.h_2 result = new ub.h_2<>(b1.b_2.t(continuation));
        try {
            List<String> lines = ac.c_2.e(new StringReader(subtitleText));
            OutputStream openOutputStream = context.getContentResolver().openOutputStream(uri);
            if (openOutputStream == null) {
                throw new Exception();
            }
            try {
                // The WEBVTT header is followed by blank lines before the first cue.
                byte[] bytes = "WEBVTT\n\n\n".getBytes(re.a_2.a);
                openOutputStream.write(bytes);
                for (String line : lines) {
                    // With the pattern above, "00:00:01,500 --> 00:00:03,000" becomes
                    // "00:00:01.500 --> 00:00:03.000". Other lines are written unchanged.
                    byte[] lineBytes = (TIMESTAMP_PATTERN.a(line, "$1.$3.$5") + "\n").getBytes(re.a_2.a);
                    openOutputStream.write(lineBytes);
                }
            } catch (Throwable e) {
                bb.b_2.m(openOutputStream, e);
                throw e;
            }
            bb.b_2.m(openOutputStream, null);
            result.g(Boolean.TRUE);
        } catch (Exception e) {
            result.g(Boolean.FALSE);
        }
        return result.a();
    }
}
