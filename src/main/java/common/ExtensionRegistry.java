package common;

/**
 * Marks app.cast.ui.MetadataBuilder's second constructor; it carries nothing.
 */
public final class ExtensionRegistry {
}
