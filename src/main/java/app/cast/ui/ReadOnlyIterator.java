/*
 * Iterates a ReadOnlyProtoList's delegate and casts each item to String on next, so a raw
 * non-String item fails with ClassCastException; remove always throws
 * UnsupportedOperationException.
 */
package app.cast.ui;

import java.util.Iterator;

/**
 * Walks a ReadOnlyProtoList; remove is refused.
 */
public final class ReadOnlyIterator implements Iterator<String> {
    private final Iterator<?> iterator;

    public ReadOnlyIterator(ReadOnlyProtoList list) {
        iterator = list.delegate.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public String next() {
        return (String) iterator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
