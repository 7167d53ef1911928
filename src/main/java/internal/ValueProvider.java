package internal;

/**
 * Gives the current value of one setting (Google Analytics for Firebase keeps its own such
 * supplier internal).
 */
public interface ValueProvider {
    Object get();
}
