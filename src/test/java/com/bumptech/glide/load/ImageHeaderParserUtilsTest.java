package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageHeaderParserUtilsTest {
    // A JPEG whose EXIF says "rotate 90" (orientation 6).
    private static final byte[] JPEG = {
        (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
        'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
        (byte) 0xFF, (byte) 0xD9};

    @Test
    public void typeAndOrientationAsGlideAsksForThem() throws Exception {
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        LruArrayPool pool = new LruArrayPool();
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, new ByteArrayInputStream(JPEG), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, new ByteArrayInputStream(JPEG), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(JPEG)));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, ByteBuffer.wrap(JPEG), pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(new byte[8])));
    }
}
