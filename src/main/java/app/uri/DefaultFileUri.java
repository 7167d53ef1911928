/*
 * Implements UriSpec with only an empty public constructor and no state.
 */
package app.uri;

import app.source.UriSpec;

public final class DefaultFileUri implements UriSpec {
    public DefaultFileUri() {
    }
}
