/*
 * Swaps a coroutine's thread context elements onto the current thread and back again.
 * updateThreadContext counts the ThreadContextElement entries, calls updateThreadContext on each
 * one and returns a token. restoreThreadContext must get that token back so each element receives
 * the state it saved.
 */
package ads.impl

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadStateHolder) {
        val it = oldState.elements.indices
        if(!it.isEmpty()){
            var i = it.last
            // Elements are restored in reverse of the order they were updated.
            while(true) {
                val ctx = oldState.elements[i]!!
                val state = oldState.values[i]
                ctx.restoreThreadContext(oldState.context, state)
                if (i == 0) break
                i--
            }
        }
        return
    }
    @Suppress("UNCHECKED_CAST")
    val ctx = context.fold<ThreadContextElement<Any?>?>(null) { findOne, element ->
        findOne ?: element as? ThreadContextElement<Any?>
    }
    ctx!!.restoreThreadContext(context, oldState)
}

fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // The fold gives 0 for no elements, the element itself for exactly one, and a count for more
    // than one. The first element turns 0 into that element, the second turns it into 2, and a
    // third makes it 3. A non-null oldState skips the counting.
    val countOrElement = oldState ?: context.fold<Any>(0) { found, element ->
        if (element is ThreadContextElement<*>) {
            val count = found as? Int ?: 1
            if (count == 0) element else count + 1
        } else {
            found
        }
    }
    return when {
        countOrElement == 0 -> NO_THREAD_ELEMENTS
        countOrElement is Int -> context.fold(ThreadStateHolder(context, countOrElement)) { holder, element ->
            if (element is ThreadContextElement<*>) {
                val state = element.updateThreadContext(holder.context)
                holder.values[holder.index] = state
                @Suppress("UNCHECKED_CAST")
                holder.elements[holder.index] = element as ThreadContextElement<Any?>
                holder.index = holder.index + 1
            }
            holder
        }
        else -> (countOrElement as ThreadContextElement<*>).updateThreadContext(context)
    }
}
