package com.zaltalix.lantevan.activity

import app.parcel.ParcelData
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope

/**
 * The main-thread steps of NewIntentCoroutine; each runs the helper of this folder that holds its
 * body.
 */
class NewIntentPermissionTask(
    private val coroutine: NewIntentCoroutine
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = exitVideoModeFromIntent(coroutine.activity)
}

class NewIntentErrorTask(
    private val coroutine: NewIntentCoroutine
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = showErrorToast1006(coroutine.activity)
}

class NewIntentFinishTask(
    private val coroutine: NewIntentCoroutine
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = clearViewModelFlag(coroutine.activity)
}

class NewIntentRequestFailedTask(
    private val coroutine: NewIntentCoroutine
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = showErrorToast1002(coroutine.activity)
}

class NewIntentEmptyBodyTask(
    private val coroutine: NewIntentCoroutine
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = showErrorToast1003(coroutine.activity)
}

class NewIntentFileListTask(
    private val coroutine: NewIntentCoroutine,
    private val list: ArrayList<ParcelData>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        handleIntentData(coroutine.activity, coroutine.receivedData.mode, list)
}

class NewIntentResultTask(
    private val coroutine: NewIntentCoroutine,
    private val data: JsonObject
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = showMessageToast(coroutine.activity, data)
}
