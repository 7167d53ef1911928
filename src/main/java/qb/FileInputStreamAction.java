package qb;

import java.io.File;
import java.io.FileInputStream;
import java.security.PrivilegedExceptionAction;

/**
 * Opens the file for reading, as a privileged action.
 */
public final class FileInputStreamAction implements PrivilegedExceptionAction {
    public final File file;

    public FileInputStreamAction(File file) {
        this.file = file;
    }

    @Override
    public final Object run() throws Exception {
        return new FileInputStream(file);
    }
}
