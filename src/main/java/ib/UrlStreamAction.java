package ib;

import java.net.URL;
import java.security.PrivilegedExceptionAction;

/**
 * Opens the URL for reading, as a privileged action.
 */
public final class UrlStreamAction implements PrivilegedExceptionAction {
    public final URL url;

    public UrlStreamAction(URL url, int kind) {
        this.url = url;
    }

    @Override
    public final Object run() throws Exception {
        return url.openStream();
    }
}
