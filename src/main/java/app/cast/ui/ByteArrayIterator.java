/*
 * Walks a ByteString one byte at a time, keeping the next index in position and the length fixed
 * at construction.
 */
package app.cast.ui;

import com.google.protobuf.ByteString;

import java.util.NoSuchElementException;

public final class ByteArrayIterator extends ByteIterator {
    public final ByteString source;
    public int position = 0;
    public final int size;

    public ByteArrayIterator(ByteString rope) {
        source = rope;
        size = rope.size();
    }

    @Override
    public byte nextByte() {
        int i = position;
        // Past the end it throws NoSuchElementException and leaves position unchanged.
        if (i >= size) {
            throw new NoSuchElementException();
        }
        position = i + 1;
        return source.byteAt(i);
    }

    @Override
    public boolean hasNext() {
        return position < size;
    }
}
