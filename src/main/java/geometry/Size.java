package geometry;

/**
 * The packed two-float Size of Jetpack Compose (not served on Maven Central): only its companion
 * is read.
 */
public final class Size {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
