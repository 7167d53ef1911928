/*
 * Exercises small support pieces: a text printer for protobuf messages, memory accessors built on
 * sun.misc.Unsafe, and list wrappers with a mutability flag. Each test works on its own objects,
 * with no state shared between them.
 */
package app.cast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.StringValue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import sun.misc.Unsafe;

public class CastUiPiecesTest {
    @Test
    public void builtMessagesArePrintedByTheirFields() {
        MetadataBuilder builder = DeviceInfo.newBuilder();
        // The builder's default instance is the same object that DeviceInfo returns as its
        // default.
        assertTrue(builder.getDefaultInstanceForType() == DeviceInfo.getDefaultInstance());
        DeviceInfo device = new DeviceInfo();
        DeviceInfo.setName(device, "Living room");
        StringBuilder sb = new StringBuilder();
        // Strings print quoted, with backslash escapes and non-ASCII characters as octal UTF-8
        // bytes, so é becomes \303\251. Each field starts on a new line, and the device prints as
        // an empty braced block even after setName.
        ProtoDebugPrinter.printMessage(StringValue.of("tab\t\"q\" \u00e9"), sb, 0);
        ProtoDebugPrinter.printField(sb, 0, "device", device);
        assertEquals("\nvalue: \"tab\\t\\\"q\\\" \\303\\251\"\ndevice {\n}", sb.toString());
        assertEquals("device_name", ProtoDebugPrinter.toSnakeCase("deviceName"));
    }

    @Test
    public void memoryAccessorsReadBackWhatTheyWrote() throws Exception {
        Unsafe unsafe = UnsafeFinder.getUnsafe();
        UnsafeAccessor accessor = new UnsafeAccessor(unsafe);
        byte[] bytes = new byte[8];
        long base = unsafe.arrayBaseOffset(byte[].class);
        // An offset is the array base plus the element index, so base + 1 addresses bytes[1]. A
        // true boolean is stored as the byte 1, and an untouched byte reads back false.
        accessor.putBoolean(bytes, base + 1, true);
        accessor.putByte(bytes, base + 2, (byte) 0x7f);
        assertEquals(1, bytes[1]);
        assertEquals(0x7f, bytes[2]);
        assertTrue(accessor.getBoolean(bytes, base + 1));
        assertTrue(!accessor.getBoolean(bytes, base + 3));
        long[] longs = new long[1];
        long longBase = unsafe.arrayBaseOffset(long[].class);
        // A double written by UnsafeAccessorCopy reads back unchanged through UnsafeAccessor at
        // the same offset.
        new UnsafeAccessorCopy(unsafe).putDouble(longs, longBase, 2.5);
        assertEquals(2.5, accessor.getDouble(longs, longBase), 0);
    }

    @Test
    public void listsKeepTheirContract() {
        ArrayList<Object> raw = new ArrayList<>(Arrays.asList("a", com.google.protobuf.ByteString.copyFromUtf8("b")));
        // getSelf gives a read-only view whose get returns the ByteString element as the String
        // "b".
        ProtoList view = new ProtoArrayList(raw).getSelf();
        assertEquals("b", view.get(1));
        assertEquals(Arrays.asList("a", "b"), new ArrayList<Object>(view));
        try {
            view.iterator().remove();
            throw new AssertionError("read-only");
        } catch (UnsupportedOperationException expected) {
        }
        // The shared empty list is not mutable, while mutableCopyWithCapacity returns a new list
        // that accepts adds.
        assertTrue(!ArrayProtobufList.EMPTY_LIST.isMutable());
        ProtobufList<Object> copy = ArrayProtobufList.EMPTY_LIST.mutableCopyWithCapacity(1);
        copy.add("x");
        assertEquals(1, copy.size());
    }
}
