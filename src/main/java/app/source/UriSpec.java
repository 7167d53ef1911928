package app.source;

/**
 * The marker that app.uri.DefaultFileUri carries.
 */
public interface UriSpec {
}
