package compose;

/**
 * The default factory object that CommonUtils keeps (Jetpack Compose is not served on Maven
 * Central); nothing reads it.
 */
public final class DefaultFactory {
}
