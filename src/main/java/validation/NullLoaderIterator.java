package validation;

import qb.d;

// iterator used for the service files when no class loader is available
public final class NullLoaderIterator extends d.a_2 {
    public static Class factoryClass;
}
