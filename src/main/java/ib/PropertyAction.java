package ib;

import java.security.PrivilegedAction;

/**
 * Reads a system property, as a privileged action.
 */
public final class PropertyAction implements PrivilegedAction {
    public final String name;

    public PropertyAction(String name, int kind) {
        this.name = name;
    }

    @Override
    public final Object run() {
        return System.getProperty(name);
    }
}
