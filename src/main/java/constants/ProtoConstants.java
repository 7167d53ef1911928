package constants;

/**
 * The enum verifier that app.cast.ui.ProtoMessageD's field info names (the info itself is blank).
 */
public final class ProtoConstants {
    public static final ProtoConstants CHIP_GROUP_TAG = new ProtoConstants();
}
