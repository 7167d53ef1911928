package geometry;

/**
 * The packed two-float Offset of Jetpack Compose (not served on Maven Central): only its companion
 * is read.
 */
public final class Offset {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
