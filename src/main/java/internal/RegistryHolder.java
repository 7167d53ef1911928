package internal;

/**
 * Holds the one flag registry.
 */
public final class RegistryHolder {
    public static final Registry registry = new Registry();
}
