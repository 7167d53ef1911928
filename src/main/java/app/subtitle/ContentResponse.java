/*
 * Builds NanoHTTPD responses either from a stream with an explicit length or from a string sent as
 * its UTF-8 bytes.
 */
package app.subtitle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;
import kotlin.text.Charsets;

public final class ContentResponse extends NanoHTTPD.Response {
    public ContentResponse(NanoHTTPD.Response.IStatus status, String mimeType, InputStream stream, long length) {
        super(status, mimeType, stream, length);
    }

    public ContentResponse(NanoHTTPD.Response.IStatus status, String mimeType, String text) {
        // Length is the UTF-8 byte count, not text.length(); the two differ once non-ASCII
        // characters appear.
        super(status, mimeType, new ByteArrayInputStream(textBytes(text)), textBytes(text).length);
    }

    private static final byte[] textBytes(String text) {
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        return bytes;
    }
}
