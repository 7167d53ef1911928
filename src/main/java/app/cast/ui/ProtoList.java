package app.cast.ui;

import java.util.List;

/**
 * A list of strings of a repeated string field whose items may still be held raw, as bytes.
 */
public interface ProtoList extends List {
    ProtoList getSelf();

    List<?> getRawList();

    Object getRawItem(int i);
}
