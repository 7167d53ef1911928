/*
 * Checks that FileUri percent-escapes spaces, '#', '%' and a non-ASCII letter when it turns a file
 * path into a file URI.
 */
package app.uri;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class FileUriTest {
    @Test
    public void fileBecomesItsEscapedUri() {
        assertEquals("file:///sdcard/Download/a%20b%23%25/%C3%A9%20x.srt",
                new FileUri(new File("/sdcard/Download/a b#%/\u00e9 x.srt")).uri);
    }
}
