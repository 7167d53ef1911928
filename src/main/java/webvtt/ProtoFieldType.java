package webvtt;

/**
 * The enum verifier that app.cast.ui.ProtoMessageA's field info names (the info itself is blank).
 */
public final class ProtoFieldType {
    public static final ProtoFieldType SINGLE = new ProtoFieldType();
}
