/*
 * Presents another ProtoList through AbstractList, reading size, raw items and the raw list
 * straight from the delegate; iteration uses ReadOnlyIterator and ReadOnlyListIterator over this
 * wrapper. No mutator is overridden, so AbstractList's add, set and remove by index throw
 * UnsupportedOperationException.
 */
package app.cast.ui;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ReadOnlyProtoList extends AbstractList implements RandomAccess, ProtoList {
    public final ProtoList delegate;

    public ReadOnlyProtoList(ProtoList delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int size() {
        return delegate.size();
    }

    @Override
    public final Iterator<String> iterator() {
        return new ReadOnlyIterator(this);
    }

    @Override
    public final ListIterator<String> listIterator(int i) {
        return new ReadOnlyListIterator(this, i);
    }

    @Override
    public final ProtoList getSelf() {
        // Returns the wrapper itself, not the delegate.
        return this;
    }

    @Override
    public final List<?> getRawList() {
        return delegate.getRawList();
    }

    @Override
    public final Object get(int index) {
        // Requires the delegate to be a ProtoArrayList; any other ProtoList makes this cast fail
        // with ClassCastException.
        return ((ProtoArrayList) delegate).get(index);
    }

    @Override
    public final Object getRawItem(int i) {
        return delegate.getRawItem(i);
    }
}
