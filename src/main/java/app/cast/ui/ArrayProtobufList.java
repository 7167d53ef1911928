/*
 * Wraps an ArrayList as a protobuf repeated-field list that can be frozen. Reads go straight to
 * the backing list. add, set and remove first check the mutable flag and throw
 * UnsupportedOperationException once makeImmutable has run. mutableCopyWithCapacity gives a
 * changeable copy again, and the constructor keeps the caller's ArrayList itself as the backing
 * list.
 */
package app.cast.ui;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A repeated field's list: changeable until makeImmutable. EMPTY_LIST is the shared, immutable,
 * empty one that a message's fields start with.
 */
public final class ArrayProtobufList<E> extends AbstractList<E> implements ProtobufList<E> {
    public static final ArrayProtobufList<Object> EMPTY_LIST = new ArrayProtobufList<>(new ArrayList<>(0));

    static {
        // EMPTY_LIST is shared, so it is frozen as the class loads; any add on it throws.
        EMPTY_LIST.makeImmutable();
    }

    private final ArrayList<E> elements;
    private boolean mutable = true;

    public ArrayProtobufList(ArrayList<E> elements) {
        this.elements = elements;
    }

    @Override
    public final void makeImmutable() {
        mutable = false;
    }

    @Override
    public final boolean isMutable() {
        return mutable;
    }

    @Override
    public final ProtobufList<E> mutableCopyWithCapacity(int n) {
        // The capacity must hold every current item: for a list of 3, n = 2 throws, while n = 3 or
        // more copies.
        if (n < elements.size()) {
            throw new IllegalArgumentException();
        }
        ArrayList<E> copy = new ArrayList<>(n);
        copy.addAll(elements);
        return new ArrayProtobufList<>(copy);
    }

    @Override
    public final E get(int index) {
        return elements.get(index);
    }

    @Override
    public final int size() {
        return elements.size();
    }

    @Override
    public final void add(int index, E element) {
        checkMutable();
        elements.add(index, element);
        // modCount lets AbstractList iterators fail fast after a structural change; set leaves it
        // alone because the size does not change.
        modCount++;
    }

    @Override
    public final E set(int index, E element) {
        checkMutable();
        return elements.set(index, element);
    }

    @Override
    public final E remove(int index) {
        checkMutable();
        modCount++;
        return elements.remove(index);
    }

    private void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }
}
