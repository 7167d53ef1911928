package app.cast.ui;

/**
 * MESSAGE_CLASS is full protobuf's GeneratedMessageV3 when it is on the class path, else null.
 */
public final class SchemaUtil {
    public static final Class<?> MESSAGE_CLASS = messageClass();

    private static Class<?> messageClass() {
        try {
            return Class.forName("com.google.protobuf.GeneratedMessageV3");
        } catch (Throwable e) {
            return null;
        }
    }
}
