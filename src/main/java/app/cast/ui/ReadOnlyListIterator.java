/*
 * Moves both ways over a ReadOnlyProtoList's delegate and passes the index queries straight
 * through. It casts each item from next or previous to String. remove, set and add each throw
 * UnsupportedOperationException.
 */
package app.cast.ui;

import java.util.ListIterator;

/**
 * Walks a ReadOnlyProtoList both ways from a start index; every change is refused.
 */
public final class ReadOnlyListIterator implements ListIterator<String> {
    private final ListIterator<?> iterator;

    public ReadOnlyListIterator(ReadOnlyProtoList list, int index) {
        // The delegate's listIterator checks the index: outside 0 to size it throws
        // IndexOutOfBoundsException, and size starts at the end, ready for previous.
        iterator = list.delegate.listIterator(index);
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
    public boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    @Override
    public String previous() {
        return (String) iterator.previous();
    }

    @Override
    public int nextIndex() {
        return iterator.nextIndex();
    }

    @Override
    public int previousIndex() {
        return iterator.previousIndex();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(String s) {
        throw new UnsupportedOperationException();
    }
}
