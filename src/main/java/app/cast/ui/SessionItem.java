package app.cast.ui;

/**
 * The message nested in {@link SessionProto}; nothing reads its fields.
 */
public final class SessionItem {
}
