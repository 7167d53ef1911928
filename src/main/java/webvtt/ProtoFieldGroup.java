package webvtt;

/**
 * The enum verifier that app.cast.ui.ProtoMessageB's field info names (the info itself is blank).
 */
public final class ProtoFieldGroup {
    public static final ProtoFieldGroup FOURTH = new ProtoFieldGroup();
}
