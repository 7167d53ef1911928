/*
 * Turns Retrofit's callback-based Call into suspending calls. Each await variant suspends in
 * suspendCancellableCoroutine and enqueues the call. Its Callback then resumes the coroutine with
 * a body, a response or an exception, and cancelling the coroutine cancels the call. The variants
 * differ only in what counts as failure: a non-null body, any 2xx response, or any response at
 * all. suspendAndThrow raises an exception only after a real suspension.
 */
@file:JvmName("KotlinExtensions")

package retrofit2

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

// This class takes the place of Retrofit's own under the same name: Retrofit's suspend service
// methods call await, awaitNullable, awaitResponse and suspendAndThrow here.

suspend fun <T : Any> Call<T>.await(): T {
    // The cancellation handler stops the HTTP call when the awaiting coroutine is cancelled.
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        // A 2xx response with no body breaks the non-null contract. The !! expects
                        // the request to carry an Invocation tag naming the service method.
                        val method = call.request().tag(Invocation::class.java)!!.method()
                        continuation.resumeWithException(KotlinNullPointerException("Response from " +
                                method.declaringClass.name + '.' + method.name +
                                " was null but response body type was declared as non-null"))
                    } else {
                        continuation.resume(body)
                    }
                } else {
                    // Non-2xx responses throw HttpException, which wraps the response.
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}

/**
 * Without a distinct JVM name this overload would clash with the non-null one after erasure.
 */
@JvmName("awaitNullable")
suspend fun <T : Any> Call<T?>.await(): T? {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback<T?> {
            override fun onResponse(call: Call<T?>, response: Response<T?>) {
                if (response.isSuccessful) {
                    // Here a null body from a successful response is returned as null.
                    continuation.resume(response.body())
                } else {
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T?>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}

suspend fun <T> Call<T>.awaitResponse(): Response<T> {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // Every HTTP status resumes normally; only transport failures throw.
                continuation.resume(response)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}

// Rethrows the exception after a dispatch on the default dispatcher
suspend fun Exception.suspendAndThrow(): Nothing = suspendCoroutineUninterceptedOrReturn { continuation ->
    Dispatchers.Default.dispatch(continuation.context, Runnable {
        // intercepted() routes the resumption back through the coroutine's own dispatcher rather
        // than the Default thread.
        continuation.intercepted().resumeWithException(this@suspendAndThrow)
    })
    // Returning this marker means the exception is never thrown synchronously by the caller's
    // frame.
    COROUTINE_SUSPENDED
}
