/*
 * Runs the network part of a newly delivered intent off the main thread and hands each outcome to
 * MainActivity helpers on the main thread. run decides whether a folder and permission check must
 * pass first. fetchAndHandle calls countDownload synchronously and turns the response into a file
 * list, a toast, or nothing when the request itself fails. Every UI step is launched on
 * Dispatchers.Main in the caller's scope, and a flag-clearing step is queued from the finally
 * block at the end.
 */
package com.zaltalix.lantevan.activity

import com.google.gson.JsonObject
import lantevan.download.AppUtils
import lantevan.download.DataManager
import lantevan.download.LanteVanNetworkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.parcel.ParcelData

/**
 * 新建 Intent 协程
 * MainActivity.onNewIntent 的业务逻辑
 */
class NewIntentCoroutine(
    private val activity: MainActivity,
    private val receivedData: ParcelData.ReceivedData,
    private val intentText: String
) {

    suspend fun run(scope: CoroutineScope) {
        try {
            // The n_streaming mode skips the folder and permission check, and any other mode value
            // must pass it before the request is made.
            if (receivedData.mode != "n_streaming") {
                if (AppUtils.checkFolderAndPermission(activity)) {
                    fetchAndHandle(scope)
                } else {
                    // join waits for the exit step to finish on the main thread before the finally
                    // block queues the flag clear.
                    scope.launch(Dispatchers.Main) { exitVideoModeFromIntent(activity) }.join()
                }
            } else {
                fetchAndHandle(scope)
            }
        } catch (e: Exception) {
            // Errors raised after the response arrives also end up here as toast 1006, for example
            // reading a field that the body lacks.
            scope.launch(Dispatchers.Main) { showErrorToast1006(activity) }
        } finally {
            // 无论结果如何都在主线程收尾
            scope.launch(Dispatchers.Main) { clearViewModelFlag(activity) }
        }
    }

    private suspend fun fetchAndHandle(scope: CoroutineScope) {
        val result = try {
            LanteVanNetworkManager
                .createService(LanteVanNetworkManager.baseUrl)
                .countDownload(receivedData.mode, receivedData.category, receivedData.boardIdx, receivedData.fileList, receivedData.userNo, "1.2.5", "com.zaltalix.lantevan", false, true)
                .execute()
        } catch (e: Exception) {
            // 请求本身失败时只做收尾，不提示错误
            return
        }
        // A non-2xx HTTP status shows toast 1002, and a 2xx response with no body shows toast
        // 1003.
        if (!result.isSuccessful) {
            scope.launch(Dispatchers.Main) { showErrorToast1002(activity) }
        } else {
            val data = result.body() as JsonObject?
            if (data == null) {
                scope.launch(Dispatchers.Main) { showErrorToast1003(activity) }
            } else {
                // Only a true result field leads to loading filelist; otherwise the whole body
                // goes to showMessageToast.
                if (data["result"].asBoolean) {
                    val list = DataManager.loadFileList(receivedData.mode, data["filelist"].asJsonObject)
                    scope.launch(Dispatchers.Main) { handleIntentData(activity, receivedData.mode, list) }
                } else {
                    scope.launch(Dispatchers.Main) { showMessageToast(activity, data) }
                }
            }
        }
    }

}
