package validation;

import qb.SchemaFactoryFinder;

// iterator used for the service files when no class loader is available
public final class NullLoaderIterator extends SchemaFactoryFinder.a_2 {
    public static Class factoryClass;

    // The service file as the finder's own loader sees it.
    @Override
    public final Object value() {
        ClassLoader loader = SchemaFactoryFinder.class.getClassLoader();
        return loader == null ? ClassLoader.getSystemResource(SchemaFactoryFinder.f) : loader.getResource(SchemaFactoryFinder.f);
    }
}
