package app.cast.ui;

import com.google.protobuf.MessageLite;

/**
 * Reaches the extensions of a message (protobuf keeps its own ExtensionSchema package-private).
 */
public abstract class ExtensionSchema<T> {
    public abstract boolean hasExtensionsIn(MessageLite message);

    public abstract Object getExtensions(Object message);

    public abstract void makeExtensionsImmutable(Object message);
}
