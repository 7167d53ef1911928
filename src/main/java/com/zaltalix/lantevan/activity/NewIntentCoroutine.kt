package com.zaltalix.lantevan.activity

import aa.JsonObject
import b1.CoroutineLauncher
import lantevan.download.AppUtils
import lantevan.download.DataManager
import lantevan.download.LanteVanNetworkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
            if (receivedData.mode != "n_streaming") {
                if (AppUtils.checkFolderAndPermission(activity)) {
                    fetchAndHandle(scope)
                } else {
                    CoroutineLauncher.launch(scope, Dispatchers.Main, 0, NewIntentPermissionTask(this, null)).join()
                }
            } else {
                fetchAndHandle(scope)
            }
        } catch (e: Exception) {
            CoroutineLauncher.launch(scope, Dispatchers.Main, 0, NewIntentErrorTask(this, null))
        } finally {
            // 无论结果如何都在主线程收尾
            CoroutineLauncher.launch(scope, Dispatchers.Main, 0, NewIntentFinishTask(this, null))
        }
    }

    private suspend fun fetchAndHandle(scope: CoroutineScope) {
        val result = try {
            LanteVanNetworkManager.client
                .createService("https://www.app.example/")
                .countDownload(receivedData.mode, receivedData.boardIdx, receivedData.category, receivedData.fileIdx, receivedData.encodeUserNo, "1.2.5", "com.zaltalix.lantevan", false, true)
                .execute()
        } catch (e: Exception) {
            // 请求本身失败时只做收尾，不提示错误
            return
        }
        if (!result.isSuccessful) {
            CoroutineLauncher.launch(scope, Dispatchers.Main, 0, NewIntentRequestFailedTask(this, null))
        } else {
            val data = result.body as JsonObject?
            if (data == null) {
                CoroutineLauncher.launch(scope, Dispatchers.Main, 0, NewIntentEmptyBodyTask(this, null))
            } else {
                if (!data["result"].asBoolean) {
                    val list = DataManager.loadFileList(receivedData.mode, data["filelist"].asJsonObject)
                    CoroutineLauncher.launch(scope, Dispatchers.Main, 0, NewIntentFileListTask(this, list, null))
                } else {
                    CoroutineLauncher.launch(scope, Dispatchers.Main, 0, NewIntentResultTask(this, data, null))
                }
            }
        }
    }

}
