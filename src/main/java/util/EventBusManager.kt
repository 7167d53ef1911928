/*
 * Routes posted events to analytics logging off the caller's thread.
 */
package util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lantevan.download.LogEventCoroutine

/**
 * Hands each posted event to the analytics log.
 */
object EventBusManager {
    /**
     * Each event gets its own coroutine on the default dispatcher, so post returns without waiting
     * for the log.
     */
    fun post(event: EventBusData) {
        when (event) {
            is EventBusData.ConnectionError -> CoroutineScope(Dispatchers.Default).launch(
                block = LogEventCoroutine(event.code, "", event.data, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }
}
