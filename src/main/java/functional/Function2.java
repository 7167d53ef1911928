/*
 * Kotlin function type whose invoke takes two arguments and returns R.
 */
package functional;

public interface Function2<P1, P2, R> extends kotlin.Function<R> {
    R invoke(P1 p1, P2 p2);
}
