package internal;

/**
 * The registry that must be loaded before a flag is read.
 */
public final class Registry {
}
