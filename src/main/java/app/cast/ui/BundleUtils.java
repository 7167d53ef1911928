/*
 * Reads a serializable map from a Bundle and returns an unmodifiable Integer-to-Integer copy of
 * it.
 */
package app.cast.ui;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BundleUtils {
    public static Map<Integer, Integer> getIntegerMap(Bundle bundle, String str) {
        Map<?, ?> map = (Map) bundle.getSerializable(str);
        // A missing key gives the shared empty map rather than null.
        if (map == null) {
            return MapConstants.EMPTY_MAP;
        }
        HashMap hashMap = new HashMap();
        for (Map.Entry<?,?> entry : map.entrySet()) {
            // Null entries, keys or values are dropped, so {1→2, 3→null} yields {1→2}; a
            // non-Integer key or value fails the cast with ClassCastException.
            if (!(entry == null || entry.getKey() == null || entry.getValue() == null)) {
                hashMap.put((Integer) entry.getKey(), (Integer) entry.getValue());
            }
        }
        return Collections.unmodifiableMap(hashMap);
    }
}
