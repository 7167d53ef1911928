package com.zaltalix.lantevan.activity

import aa.JsonObject
import android.widget.Toast
import application.WApplication
import b1.CoroutineLauncher
import lantevan.download.AppUtils
import lantevan.download.BillingHelper
import lantevan.download.BillingResultCallback
import lantevan.download.DataManager
import lantevan.download.LanteVanNetworkManager
import lantevan.download.LogEventCoroutine
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.zaltalix.lantevan.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * 购买更新协程
 * 处理 Google Play 内购回调后的服务器端购买确认和结果展示
 */
class PurchaseUpdateCoroutine(
    private val purchase: Purchase,
    private val activity: MainActivity,
    private val code: Int
) {
    suspend fun run(scope: CoroutineScope) {
        val json = JSONObject(purchase.originalJson)
        val autoRenewing = if (json.has("autoRenewing")) json.getBoolean("autoRenewing") else false
        val purchaseResult = if (autoRenewing) {
            val userNo = AppUtils.preferenceHandler.getInt("userNo", -1)
            suspendCoroutine<BillingHelper.ErrorData> { continuation ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        val result = try {
                            LanteVanNetworkManager.client
                                .createService("https://www.app.example/")
                                .completePayment(type = 2, receipt = purchase.originalJson, isNewPurchaseVerify = true, userNo = userNo, googleTnxId = code)
                                .execute()
                        } catch (e: Exception) {
                            return@suspendCoroutine
                        }
                        if (!result.isSuccessful) {
                            continuation.resume(BillingHelper.ErrorData(-1000, ""))
                        } else {
                            val data = result.body as JsonObject?
                            if (data == null || data.isJsonNull) {
                                continuation.resume(BillingHelper.ErrorData(-2000, ""))
                            } else {
                                val message = data["message"].asString
                                val resultCode = data["result"].asInt
                                if (resultCode == 1) {
                                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                        .build()
                                    BillingHelper.billingClient.acknowledgePurchase(
                                        acknowledgePurchaseParams,
                                        BillingResultCallback(continuation, resultCode, message)
                                    )
                                }
                                else {
                                    continuation.resume(BillingHelper.ErrorData(resultCode, message))
                                }
                            }
                        }
                    }
                } else {
                    continuation.resume(BillingHelper.ErrorData(-3000, ""))
                }
            }
        } else {
            AppUtils.preferenceHandler.getInt("userNo", -1)
            suspendCoroutine<BillingHelper.ErrorData> { continuation ->
                continuation.resume(BillingHelper.ErrorData(1, ""))
            }
        }
        showPurchaseResult(scope, purchaseResult)
    }

    private fun showPurchaseResult(scope: CoroutineScope, errorData: BillingHelper.ErrorData) {
        CoroutineLauncher.launch(scope, Dispatchers.Main, 0) {
            try {
                val viewModel = activity.viewModel
                val title = activity.getString(R.string.layout_dialog_1)
                val message = when (errorData.result) {
                    -3000 -> {
                        CoroutineLauncher.launch(DataManager.createScope(Dispatchers.Default), null, 0, LogEventCoroutine(2101, "", null, null))
                        String.format(activity.getString(R.string.charge_toast_8), (-3043 - 1000))
                    }
                    -2000 -> {
                        CoroutineLauncher.launch(DataManager.createScope(Dispatchers.Default), null, 0, LogEventCoroutine(2101, "", null, null))
                        String.format(activity.getString(R.string.charge_toast_7), (-4042))
                    }
                    -1000 -> {
                        CoroutineLauncher.launch(DataManager.createScope(Dispatchers.Default), null, 0, LogEventCoroutine(2101, "", null, null))
                        String.format(activity.getString(R.string.charge_toast_2), (-4041))
                    }
                    -4000 -> {
                        CoroutineLauncher.launch(DataManager.createScope(Dispatchers.Default), null, 0, LogEventCoroutine(2101, "", null, null))
                        String.format(activity.getString(R.string.charge_toast_11), (-4044))
                    }
                    1 -> {
                        CoroutineLauncher.launch(DataManager.createScope(Dispatchers.Default), null, 0, LogEventCoroutine(2005, "", null, null))
                        errorData.message
                    }
                    else -> {
                        CoroutineLauncher.launch(DataManager.createScope(Dispatchers.Default), null, 0, LogEventCoroutine(2101, "", null, null))
                        "${errorData.message} (${(errorData.result - 40000)})"
                    }
                }
                val dialog = viewModel.newInstance(
                    title,
                    message,
                    positiveBtn = activity.getString(R.string.layout_dialog_2),
                    isCancelable = true
                )
                dialog.setDarkModeEnabled(false)
                dialog.show(activity.supportFragmentManager, "frag_purchase_dialog")
            } catch (e: Exception) {
                when (errorData.result) {
                    -3000 -> {
                        AppUtils.launchTask(2101)
                        val format = String.format(activity.getString(R.string.charge_toast_8), (-3043 - 1000))
                        AppUtils.showToast(format)
                    }
                    -2000 -> {
                        AppUtils.launchTask(2101)
                        val format = String.format(activity.getString(R.string.charge_toast_7), (-4042))
                        AppUtils.showToast(format)
                    }
                    -1000 -> {
                        AppUtils.launchTask(2101)
                        val message = String.format(activity.getString(R.string.charge_toast_2), (-4041))
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(WApplication.appContext, message, Toast.LENGTH_LONG)
                        AppUtils.toast!!.show()
                    }
                    1 -> {
                        AppUtils.launchTask(2005)
                        AppUtils.showToast(errorData.message)
                    }
                    else -> {
                        AppUtils.launchTask(2101)
                        AppUtils.showToast("${errorData.message} (${(errorData.result - 40000)})")
                    }
                }
            }
        }
    }
}
