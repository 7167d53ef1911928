package functional;

/**
 * Callback with no arguments that returns R from invoke.
 */
public interface Function0<R> extends rb.a_2<R> {
    R invoke();
}
