package app.cast.ui;

import java.util.Collections;
import java.util.Map;

/**
 * The shared empty, unmodifiable map.
 */
public final class MapConstants {
    public static final Map EMPTY_MAP = Collections.emptyMap();
}
