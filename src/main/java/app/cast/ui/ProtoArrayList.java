/*
 * Presents raw items as Strings: get converts each String, ByteString or byte[] as it is read,
 * decoding bytes as UTF-8, and never stores the result back. getRawList and getRawItem give the
 * items as held, the list only through an unmodifiable view.
 */
package app.cast.ui;

import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A ProtoList over items held as String, ByteString or UTF-8 byte[]; get gives each as a String.
 */
public class ProtoArrayList extends AbstractList implements RandomAccess, ProtoList {
    private final List<Object> items;

    public ProtoArrayList(List<Object> items) {
        this.items = items;
    }

    @Override
    public String get(int index) {
        Object item = items.get(index);
        if (item instanceof String) {
            return (String) item;
        } else if (item instanceof ByteString) {
            return ((ByteString) item).toStringUtf8();
        }
        // An item that is neither String nor ByteString is cast to byte[], so any other type
        // throws ClassCastException here.
        return new String((byte[]) item, StandardCharsets.UTF_8);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public ProtoList getSelf() {
        return new ReadOnlyProtoList(this);
    }

    @Override
    public List<?> getRawList() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public Object getRawItem(int i) {
        return items.get(i);
    }
}
