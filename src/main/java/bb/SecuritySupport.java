package bb;

import java.security.AccessController;
import java.security.PrivilegedAction;

import validation.ContextClassLoaderAction;

/**
 * The privileged look-ups of the JAXP schema factory finder (the JAXP API keeps its own
 * package-private).
 */
public final class SecuritySupport {
    public static ClassLoader getContextClassLoader() {
        return (ClassLoader) AccessController.doPrivileged(new ContextClassLoaderAction());
    }

    public static String getSystemProperty(final String propertyName) {
        return (String) AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                return System.getProperty(propertyName);
            }
        });
    }
}
