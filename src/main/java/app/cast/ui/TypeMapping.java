package app.cast.ui;

/**
 * An interface representing a mapping between two types {@code F} and {@code T}.
 */
public interface TypeMapping<F, T> {}
