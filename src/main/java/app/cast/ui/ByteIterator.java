/*
 * Base for byte iterators: next boxes the result of nextByte, and removal is always unsupported.
 */
package app.cast.ui;

import java.util.Iterator;

public abstract class ByteIterator implements Iterator<Byte> {
    public abstract byte nextByte();

    @Override
    public final Byte next() {
        return nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
