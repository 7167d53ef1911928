package functional;

/**
 * Callback with one argument of type P1 that returns R.
 */
public interface Function1<P1, R> extends rb.a_2<R> {
    R invoke(P1 p1);
}
