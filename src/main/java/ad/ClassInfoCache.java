package ad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class infos already made, by owner.
 */
public final class ClassInfoCache {
    public static final Map<sc.ClassOwner, sc.ClassInfo> cache = new ConcurrentHashMap<>();
}
