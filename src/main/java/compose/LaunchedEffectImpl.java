package compose;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * An effect remembered by CommonUtils.rememberEffect: the block and the context it is to run in
 * (Jetpack Compose is not served on Maven Central).
 */
public final class LaunchedEffectImpl {
    public final CoroutineContext context;
    public final Function2 block;

    public LaunchedEffectImpl(CoroutineContext context, Function2 block) {
        this.context = context;
        this.block = block;
    }
}
