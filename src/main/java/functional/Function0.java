/*
 * Kotlin function type whose invoke takes no arguments and returns R.
 */
package functional;

public interface Function0<R> extends kotlin.Function<R> {
    R invoke();
}
