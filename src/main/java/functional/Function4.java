/*
 * Kotlin function type over four parameter types and result type R.
 */
package functional;

public interface Function4<P1, P2, P3, P4, R> extends kotlin.Function<R> {
}
