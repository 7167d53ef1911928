/*
 * Finds the Unsafe singleton by reading Unsafe's declared fields through reflection, either
 * directly through getUnsafe or as a PrivilegedExceptionAction via run.
 */
package app.cast.ui;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

/**
 * Locate the {@link sun.misc.Unsafe} instance reference via reflection.
 */
public final class UnsafeFinder implements PrivilegedExceptionAction {

    public static final Unsafe getUnsafe() throws IllegalAccessException {
        // Each field is made accessible and read statically; the first value that is an Unsafe is
        // returned, and null when none is.
        for (Field privateField : Unsafe.class.getDeclaredFields()) {
            privateField.setAccessible( true );
            final Object value = privateField.get( null);
            if (Unsafe.class.isInstance(value))
                return Unsafe.class.cast(value);
        }
        return null;
    }

    @Override
    public final Object run() throws IllegalAccessException {
        // Lets the lookup be passed as a privileged action, with IllegalAccessException as its
        // checked exception.
        return getUnsafe();
    }
}
