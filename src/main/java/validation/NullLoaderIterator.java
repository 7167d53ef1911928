package validation;

import qb.d;

// iterator used for the service files when no class loader is available
public final class NullLoaderIterator extends d.a_2 {
    public static Class factoryClass;

    // The service file as the finder's own loader sees it.
    @Override
    public final Object value() {
        ClassLoader loader = d.class.getClassLoader();
        return loader == null ? ClassLoader.getSystemResource(d.f) : loader.getResource(d.f);
    }
}
