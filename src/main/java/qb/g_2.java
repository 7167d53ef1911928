package qb;

import java.io.File;
import java.io.FileInputStream;
import java.security.PrivilegedExceptionAction;

/**
 * Opens the file for reading, as a privileged action.
 */
public final class g_2 implements PrivilegedExceptionAction {
    public final File file;

    public g_2(File file) {
        this.file = file;
    }

    @Override
    public final Object run() throws Exception {
        return new FileInputStream(file);
    }
}
