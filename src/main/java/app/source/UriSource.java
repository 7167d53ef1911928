package app.source;

/**
 * A source that is named by its URI, as app.uri.FileUri is.
 */
public interface UriSource {
}
