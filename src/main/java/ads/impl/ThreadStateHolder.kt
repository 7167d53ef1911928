package ads.impl

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * The states that updateThreadContext saved for two or more thread context elements, in the order
 * it installed them (kotlinx.coroutines keeps its own such class private).
 */
class ThreadStateHolder(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField val values = arrayOfNulls<Any>(n)
    @JvmField val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    @JvmField var index = 0
}
