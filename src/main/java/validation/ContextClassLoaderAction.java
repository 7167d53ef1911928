/*
 * Privileged action returning the current thread's context class loader, or null when a
 * SecurityException blocks reading it.
 */
package validation;

import java.security.PrivilegedAction;

public final class ContextClassLoaderAction implements PrivilegedAction {
    @Override
    public final Object run() {
        try {
            return Thread.currentThread().getContextClassLoader();
        } catch (SecurityException e) {
            return null;
        }
    }
}
