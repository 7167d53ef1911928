package app.cast.ui;

/**
 * The enum verifier that the messages' field info names (the info itself is blank).
 */
public final class ProtoDefaults {
    public static final ProtoDefaults DEFAULT_VALUE = new ProtoDefaults();
}
