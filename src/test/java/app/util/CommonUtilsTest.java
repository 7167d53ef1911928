/*
 * Exercises CommonUtils helpers in one test: UTF-8 checks, progressions and ranges, map sizing,
 * index checks, the Opus header, hashing, unsigned conversion, type descriptors and array padding.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class CommonUtilsTest {
    @Test
    public void mainCalls() {
        byte[] text = "h\u00e9llo \ud83d\ude00".getBytes(StandardCharsets.UTF_8);
        assertTrue(CommonUtils.isValidUtf8(text, 0, text.length));
        // C0 80 is an overlong two-byte form, so validation reports -1.
        assertEquals(-1, CommonUtils.validateUtf8(new byte[]{(byte) 0xc0, (byte) 0x80}, 0, 2));
        assertTrue(CommonUtils.validateUtf8(text, 0, text.length - 1) != 0);
        // Stepping 0 by 3 toward 10 gives 0, 3, 6, 9, and stepping 10 by -3 toward 0 gives 10, 7,
        // 4, 1.
        assertEquals(9, CommonUtils.getProgressionLastElement(0, 10, 3));
        assertEquals(1, CommonUtils.getProgressionLastElement(10, 0, -3));
        assertEquals(2, CommonUtils.rangeUntil(0, 3).getLast());
        assertEquals(9, CommonUtils.mapCapacity(6));
        assertEquals(3, CommonUtils.checkIndex(3, 4));
        try {
            CommonUtils.checkIndex(4, 4);
            throw new AssertionError();
        } catch (IndexOutOfBoundsException e) {
            assertEquals("index (4) must be less than size (4)", e.getMessage());
        }
        List<byte[]> csd = CommonUtils.buildOpusCsd(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x38, 0x01});
        // Header bytes 10 and 11 are the little-endian pre-skip 0x0138 = 312 samples, and 312 ×
        // 1e9 / 48000 = 6,500,000 ns is read back as a native-order long.
        assertEquals(6_500_000L, java.nio.ByteBuffer.wrap(csd.get(1)).order(java.nio.ByteOrder.nativeOrder()).getLong());
        assertEquals(1, CommonUtils.hashLong(1L << 32));
        assertEquals(1.8446744073709552E19, CommonUtils.toUnitDouble(-1L), 0);
        assertEquals("Ljava/lang/String;", CommonUtils.mapTypeDescriptor(
                ((kotlin.reflect.jvm.internal.KTypeImpl) kotlin.jvm.internal.Reflection.typeOf(String.class)).getType()).toString());
        assertArrayEquals(new Object[]{"a", null}, CommonUtils.copyOfArray(new Object[]{"a"}, 2));
    }
}
