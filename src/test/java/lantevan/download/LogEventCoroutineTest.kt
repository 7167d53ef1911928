/*
 * Runs the app's analytics logging under Robolectric and captures each logEvent call that reaches
 * FirebaseAnalytics in a shared list. The tests trigger logging through AppUtils.launchTask,
 * through LogEventCoroutine objects launched as coroutine blocks, and through
 * BillingResultCallback. They then read the events in order with awaitEvent, since logging can
 * finish after the triggering call returns. The list is emptied after each test.
 */
package lantevan.download

import android.os.Build
import android.os.Bundle
import com.android.billingclient.api.BillingResult
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Analytics events (J33) as the real FirebaseAnalytics receives them: its logEvent is observed
 * through a shadow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LogEventCoroutineTest.ShadowAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class LogEventCoroutineTest {
    /**
     * Robolectric swaps this in for FirebaseAnalytics.logEvent, so events are recorded here. The
     * instrumentedPackages entry in the config lets the shadow apply to the Firebase classes.
     */
    @Implements(FirebaseAnalytics::class)
    class ShadowAnalytics {
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            events.add(name to params!!)
        }
    }

    companion object {
        /**
         * The list lives in the companion because Robolectric creates the shadow instances itself.
         * It is synchronized because logging may run on coroutine worker threads while the test
         * thread polls.
         */
        val events = java.util.Collections.synchronizedList(ArrayList<Pair<String, Bundle>>())
    }

    @After
    fun clear() = events.clear()

    /**
     * Polls up to 500 times at 10 ms, about five seconds. It removes the oldest event, so
     * consecutive calls return events in the order they were logged.
     */
    private fun awaitEvent(): Pair<String, Bundle> {
        for (i in 0 until 500) {
            if (events.isNotEmpty()) return events.removeAt(0)
            Thread.sleep(10)
        }
        throw AssertionError("no event logged")
    }

    @Test
    fun openEventCarriesTheCommonFields() = runBlocking {
        AppUtils.launchTask(9001).join()

        val (name, bundle) = awaitEvent()
        assertEquals("bit_open", name)
        assertEquals(125, bundle.getInt("version"))
        assertEquals(Build.VERSION.SDK_INT, bundle.getInt("androidVersion"))
        // The time is checked only by its shape, year-month-day hour:minute, so the test does not
        // depend on the clock.
        assertTrue(bundle.getString("eventTime")!!.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")))
        assertTrue(bundle.containsKey("eventYear") && bundle.containsKey("eventMinute"))
        assertFalse(bundle.containsKey("data"))
    }

    @Test
    fun purchaseTriesAreNamedByTheirLabel() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default)
        // The LogEventCoroutine object is itself the coroutine body, so it is cast to a suspend
        // block and launched. join waits for the block, but the event is still read through
        // awaitEvent.
        scope.launch(block = LogEventCoroutine(2001, "bit_in_app_purchase_try_point_1000", null, null) as suspend CoroutineScope.() -> Unit).join()
        assertEquals("bit_in_app_purchase_try_point_1000", awaitEvent().first)
        // Without a label the event falls back to "Error", as an unknown code does.
        scope.launch(block = LogEventCoroutine(2002, "", null, null) as suspend CoroutineScope.() -> Unit).join()
        assertEquals("Error", awaitEvent().first)
        scope.launch(block = LogEventCoroutine(4242, "", "x", null) as suspend CoroutineScope.() -> Unit).join()
        val (name, bundle) = awaitEvent()
        assertEquals("Error", name)
        assertEquals("x", bundle.getString("data"))
    }

    @Test
    fun failedAcknowledgeLogs2006WithItsCodeAndReportsMinus4000() {
        var result: Any? = null
        // Captures whatever value the callback resumes with, so the result of each acknowledge
        // call can be compared.
        val continuation = Continuation<Any?>(EmptyCoroutineContext) { result = it.getOrNull() }
        BillingResultCallback(continuation, 1, "ok").onAcknowledgePurchaseResponse(
            BillingResult.newBuilder().setResponseCode(7).build())

        val (name, bundle) = awaitEvent()
        assertEquals("bit_in_app_purchase_consume_failed", name)
        assertEquals(7, bundle.getInt("responseCode"))
        assertEquals("7", bundle.getString("data"))
        assertEquals(BillingHelper.ErrorData(-4000, ""), result)

        BillingResultCallback(continuation, 1, "ok").onAcknowledgePurchaseResponse(
            BillingResult.newBuilder().setResponseCode(0).build())
        assertEquals(BillingHelper.ErrorData(1, "ok"), result)
        // The short wait gives any stray event time to arrive; none must, so a successful
        // acknowledge logs nothing.
        Thread.sleep(100)
        assertNull(events.firstOrNull())
    }
}
