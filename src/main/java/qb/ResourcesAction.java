package qb;

import java.security.PrivilegedExceptionAction;

/**
 * Every resource of that name the loader sees (the system loader when null), as a privileged
 * action.
 */
public final class ResourcesAction implements PrivilegedExceptionAction {
    public final ClassLoader loader;
    public final String name;

    public ResourcesAction(ClassLoader loader, String name) {
        this.loader = loader;
        this.name = name;
    }

    @Override
    public final Object run() throws Exception {
        return loader == null ? ClassLoader.getSystemResources(name) : loader.getResources(name);
    }
}
