/*
 * Field accessor built on sun.misc.Unsafe through UnsafeBase. Doubles and floats are read and
 * written as their raw long or int bits. Boolean and byte access goes through UnsafeUtil, and
 * MEMORY_ACCESS chooses between its memory and Java variants.
 */
package app.cast.ui;

import sun.misc.Unsafe;

public final class UnsafeAccessor extends UnsafeBase {
    public UnsafeAccessor(Unsafe unsafe) {
        super(unsafe, 0);
    }


    @Override
    public double getDouble(Object instance, long offset) {
        // The stored bits are reinterpreted as they are, with no numeric conversion.
        return Double.longBitsToDouble(getLong(instance, offset));
    }


    @Override
    public float getFloat(Object instance, long offset) {
        return Float.intBitsToFloat(getInt(instance, offset));
    }

    @Override
    public void putDouble(Object instance, long offset, double value) {
        // doubleToLongBits keeps signed zeros distinct but writes every NaN as one canonical
        // pattern; putFloat's floatToIntBits does the same for floats.
        putLong(instance, offset, Double.doubleToLongBits(value));
    }

    @Override
    public void putFloat(Object instance, long offset, float value) {
        putInt(instance, offset, Float.floatToIntBits(value));
    }

    @Override
    public boolean getBoolean(Object instance, long offset) {
        // Reads use the same MEMORY_ACCESS switch as the writes below.
        if (UnsafeUtil.MEMORY_ACCESS) {
            return UnsafeUtil.getBooleanMemory(instance, offset);
        }
        return UnsafeUtil.getBooleanJava(instance, offset);
    }

    @Override
    public void putBoolean(Object instance, long offset, boolean value) {
        if (UnsafeUtil.MEMORY_ACCESS) {
            // A boolean is stored as a single byte, 1 for true and 0 for false.
            UnsafeUtil.putByteMemory(instance, offset, value ? (byte) 1 : (byte) 0);
        } else {
            UnsafeUtil.putByteJava(instance, offset, value ? (byte) 1 : (byte) 0);
        }
    }

    @Override
    public void putByte(Object instance, long offset, byte value) {
        if (UnsafeUtil.MEMORY_ACCESS) {
            UnsafeUtil.putByteMemory(instance, offset, value);
        } else {
            UnsafeUtil.putByteJava(instance, offset, value);
        }
    }
}
