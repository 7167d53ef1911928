package lantevan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.junit.Test;

public class EncodingDetectorTest {
    private static CharsetMatch match(EncodingDetector detector, String text, String charset) {
        return detector.match(new ByteInput(text.getBytes(Charset.forName(charset))));
    }

    @Test
    public void recognisesUtf16AndUtf32() {
        String text = "Hello subtitle\n";
        CharsetMatch be = match(new EncodingDetector.Utf16BeDetector(), text, "UTF-16BE");
        assertEquals("UTF-16BE", be.name);
        assertEquals(100, be.confidence);
        assertEquals(100, match(new EncodingDetector.Utf16LeDetector(), "\ufeffA", "UTF-16LE").confidence);
        assertNull(match(new EncodingDetector.Utf16BeDetector(), "\u0000\u0000\u0000", "UTF-16BE"));
        CharsetMatch le32 = match(new EncodingDetector.Utf32LeDetector(), text, "UTF-32LE");
        assertEquals("UTF-32LE", le32.name);
        assertEquals(100, le32.confidence);
        assertNull(match(new EncodingDetector.Utf32BeDetector(), text, "UTF-32LE"));
    }
}
