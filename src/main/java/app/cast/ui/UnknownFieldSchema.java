package app.cast.ui;

/**
 * Reaches the unknown fields of a message, of type T (protobuf keeps its own UnknownFieldSchema
 * package-private).
 */
public abstract class UnknownFieldSchema<T, B> {
    public abstract T getFromMessage(Object message);

    public abstract void setToMessage(Object message, T fields);

    public abstract T merge(T message, T other);

    public abstract int sizeOf(T fields);

    public abstract void makeImmutable(Object message);
}
