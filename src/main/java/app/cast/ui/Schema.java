package app.cast.ui;

/**
 * The operations a message schema does on messages of one type (protobuf keeps its own Schema
 * package-private).
 */
public interface Schema<T> {
    void mergeFrom(T message, T other);

    boolean isInitialized(T message);

    int hashCode(T message);

    int getSerializedSize(T message);

    boolean equals(T first, T second);

    void makeImmutable(T message);

    void writeTo(T message, MessageWriter writer);
}
