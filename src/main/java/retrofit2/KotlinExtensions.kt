package retrofit2

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

// Rethrows the exception after a dispatch on the default dispatcher
suspend fun Exception.suspendAndThrow(): Nothing = suspendCoroutineUninterceptedOrReturn { continuation ->
    Dispatchers.Default.dispatch(continuation.context, Runnable {
        continuation.intercepted().resumeWithException(this@suspendAndThrow)
    })
    // Returning COROUTINE_SUSPENDED suspends the caller, so the exception is thrown only when the
    // dispatched task resumes it.
    COROUTINE_SUSPENDED
}
