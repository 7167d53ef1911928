/*
 * Checks that the top-level updateThreadContext and restoreThreadContext functions write each
 * ThreadContextElement's value into its ThreadLocal and put the earlier values back. It covers a
 * single element, two elements joined with plus, and an empty context.
 */
package ads.impl

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ThreadContextTest {
    /**
     * Writes a fixed value into its ThreadLocal on update and returns the previous value as the
     * state that restore writes back. The key is passed in, so two instances with different keys
     * can sit in one context.
     */
    class Name(private val local: ThreadLocal<String?>, private val value: String, key: CoroutineContext.Key<Name>) :
        ThreadContextElement<String?> {
        override val key: CoroutineContext.Key<*> = key

        override fun updateThreadContext(context: CoroutineContext): String? {
            val old = local.get()
            local.set(value)
            return old
        }

        override fun restoreThreadContext(context: CoroutineContext, oldState: String?) = local.set(oldState)
    }

    private object First : CoroutineContext.Key<Name>
    private object Second : CoroutineContext.Key<Name>

    @Test
    fun savesAndRestores() {
        val a = ThreadLocal<String?>()
        val b = ThreadLocal<String?>()
        a.set("outer")
        val one = Name(a, "coroutine", First)
        var state = updateThreadContext(one, null)
        assertEquals("coroutine", a.get())
        restoreThreadContext(one, state)
        assertEquals("outer", a.get())

        val two = one + Name(b, "second", Second)
        state = updateThreadContext(two, null)
        assertEquals("coroutine" to "second", a.get() to b.get())
        restoreThreadContext(two, state)
        /**
         * b was never set, so restoring the combined state puts null back into it.
         */
        assertEquals("outer" to null, a.get() to b.get())
        assertSame(NO_THREAD_ELEMENTS, updateThreadContext(kotlin.coroutines.EmptyCoroutineContext, null))
    }
}
