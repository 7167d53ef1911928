package compose;

import kotlin.coroutines.CoroutineContext;

/**
 * The part of Jetpack Compose's Composer (not served on Maven Central) that remembers a value
 * inside replaceable groups.
 */
public interface Composer {
    void startReplaceableGroup(int key);

    void endReplaceableGroup();

    CoroutineContext getApplyCoroutineContext();

    boolean changed(Object value);

    Object rememberedValue();

    void updateRememberedValue(Object value);

    final class Companion {
        // What rememberedValue gives when nothing is remembered yet.
        public static final Object EMPTY = new Object();
    }
}
