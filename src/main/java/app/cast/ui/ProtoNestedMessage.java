package app.cast.ui;

/**
 * The message nested in {@link ProtoMessageC}; nothing reads its fields.
 */
public final class ProtoNestedMessage {
}
