/*
 * Holds a zero constant and returns the class object of libcore's Memory on request.
 */
package app.cast.ui;

import libcore.io.Memory;

/**
 * Static exposure of Memory.class.
 */
public final class MemoryClassHolder {

    public static final int ZERO;

    static {
        ZERO = 0;
        Class<Memory> memoryClass = Memory.class;
    }

    public static Class<?> getMemoryClass() {
        return Memory.class;
    }
}
