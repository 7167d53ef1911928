/*
 * Adapts an Enumeration to an Iterator: hasNext and next pass straight through, and removal is
 * refused.
 */
package webvtt;

import java.util.Enumeration;
import java.util.Iterator;

import qb.SchemaFactoryFinder;

/**
 * Walks the service files that the schema factory finder found.
 */
public final class ServiceFileIterator implements Iterator {
    public final SchemaFactoryFinder finder;
    public final Enumeration enumeration;

    public ServiceFileIterator(SchemaFactoryFinder finder, Enumeration enumeration) {
        this.finder = finder;
        this.enumeration = enumeration;
    }

    @Override
    public final boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    @Override
    public final Object next() {
        // Once the enumeration is exhausted, nextElement throws NoSuchElementException, as the
        // Iterator contract requires.
        return enumeration.nextElement();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
