package unit;

/**
 * A screen density and font scale (Jetpack Compose is not served on Maven Central).
 */
public interface Density {
    float getDensity();

    float getFontScale();
}
