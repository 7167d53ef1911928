package util

/**
 * Events posted through EventBusManager.
 */
sealed class EventBusData {
    // code is the analytics event code (1013 page error, 1001-1003 purchase alert); data goes
    // with it, e.g. the failing URL.
    class ConnectionError(val code: Int, val data: String) : EventBusData()
}
