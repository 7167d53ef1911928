package app.cast.ui;

/**
 * Where a schema writes a message's fields to (protobuf keeps its own Writer package-private).
 */
public interface MessageWriter {
}
