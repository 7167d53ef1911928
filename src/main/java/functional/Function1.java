/*
 * Kotlin function type whose invoke takes one argument and returns R.
 */
package functional;

public interface Function1<P1, R> extends kotlin.Function<R> {
    R invoke(P1 p1);
}
