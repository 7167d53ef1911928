package app.cast.ui;

/**
 * The message nested in {@link ProtoMessageB}; nothing reads its fields.
 */
public final class ProtoSubMessage {
}
