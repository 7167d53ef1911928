package app.subtitle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ContentResponse extends db.a_2.l_2 {
    public ContentResponse(db.a_2.l_2.b_2 status, String mimeType, InputStream stream, long length) {
        super(status, mimeType, stream, length);
    }

    /**
     * Text is sent as bytes. The declared length is the encoded byte count, not the character
     * count.
     */
    public ContentResponse(db.a_2.l_2.b_2 status, String mimeType, String text) {
        super(status, mimeType, new ByteArrayInputStream(textBytes(text)), textBytes(text).length);
    }

    private static final byte[] textBytes(String text) {
        byte[] bytes = text.getBytes(re.a_2.a);
        return bytes;
    }
}
