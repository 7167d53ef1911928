package app.cast.ui;

import java.nio.ByteOrder;

import sun.misc.Unsafe;

/**
 * Byte and boolean access built on aligned int reads and writes, for the memory accessors
 * (protobuf keeps its own UnsafeUtil package-private). MEMORY_ACCESS is true on a big-endian
 * machine: the Memory forms then apply, the Java forms otherwise.
 */
public final class UnsafeUtil {
    public static final boolean MEMORY_ACCESS = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    private static final Unsafe UNSAFE = unsafe();

    private static Unsafe unsafe() {
        try {
            return UnsafeFinder.getUnsafe();
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static boolean getBooleanMemory(Object target, long offset) {
        return (byte) ((UNSAFE.getInt(target, offset & ~3) >>> (int) (((~offset) & 3) << 3)) & 0xFF) != 0;
    }

    public static boolean getBooleanJava(Object target, long offset) {
        return (byte) ((UNSAFE.getInt(target, offset & ~3) >>> (int) ((offset & 3) << 3)) & 0xFF) != 0;
    }

    public static void putByteMemory(Object target, long offset, byte value) {
        int shift = ((~(int) offset) & 3) << 3;
        int intValue = UNSAFE.getInt(target, offset & ~3);
        UNSAFE.putInt(target, offset & ~3, (intValue & ~(0xFF << shift)) | ((0xFF & value) << shift));
    }

    public static void putByteJava(Object target, long offset, byte value) {
        int shift = (((int) offset) & 3) << 3;
        int intValue = UNSAFE.getInt(target, offset & ~3);
        UNSAFE.putInt(target, offset & ~3, (intValue & ~(0xFF << shift)) | ((0xFF & value) << shift));
    }
}
