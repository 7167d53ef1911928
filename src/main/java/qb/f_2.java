package qb;

import java.io.File;
import java.security.PrivilegedAction;

/**
 * Whether the file exists, as a privileged action.
 */
public final class f_2 implements PrivilegedAction {
    public final File file;

    public f_2(File file, int kind) {
        this.file = file;
    }

    @Override
    public final Object run() {
        return file.exists();
    }
}
