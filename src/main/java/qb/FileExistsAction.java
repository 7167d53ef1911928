package qb;

import java.io.File;
import java.security.PrivilegedAction;

/**
 * Whether the file exists, as a privileged action.
 */
public final class FileExistsAction implements PrivilegedAction {
    public final File file;

    public FileExistsAction(File file, int kind) {
        this.file = file;
    }

    @Override
    public final Object run() {
        return file.exists();
    }
}
