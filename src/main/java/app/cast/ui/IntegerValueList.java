package app.cast.ui;

/**
 * An extension of {@link ProtobufList} that stores integer values.
 */
public interface IntegerValueList extends ProtobufList<Integer> {}
