/*
 * Random-access List that also declares makeImmutable, isMutable and mutableCopyWithCapacity.
 */
package app.cast.ui;

import java.util.List;
import java.util.RandomAccess;

public interface ProtobufList<E> extends List<E>, RandomAccess {
    void makeImmutable();

    boolean isMutable();

    ProtobufList<E> mutableCopyWithCapacity(int n);
}
