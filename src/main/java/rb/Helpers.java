package rb;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

import validation.ContextClassLoaderAction;

/**
 * How SAX finds and builds its XML reader driver (SAX keeps these helpers package-private).
 */
public final class Helpers {
    // The thread's context class loader, else the loader of this class.
    public static ClassLoader getClassLoader() {
        ClassLoader loader = (ClassLoader) AccessController.doPrivileged(new ContextClassLoaderAction());
        return loader != null ? loader : Helpers.class.getClassLoader();
    }

    // The driver's service file as the loader sees it (the system loader when null), or null.
    public static InputStream getServiceStream(final ClassLoader loader) {
        return (InputStream) AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                String name = "META-INF/services/org.xml.sax.driver";
                return loader == null ? ClassLoader.getSystemResourceAsStream(name) : loader.getResourceAsStream(name);
            }
        });
    }

    public static Object createInstance(ClassLoader loader, String className)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class driverClass = loader == null ? Class.forName(className) : loader.loadClass(className);
        return driverClass.newInstance();
    }
}
