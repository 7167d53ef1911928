/*
 * Shows the JSON object's message as a long toast, or the activity_main_15 string with -1004
 * filled in when that message is empty; either way the previous AppUtils.toast is cancelled first.
 */
package com.zaltalix.lantevan.activity

import android.widget.Toast
import application.WApplication
import com.google.gson.JsonObject
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils

internal fun showMessageToast(activity: MainActivity, jsonObject: JsonObject) {
    // The object must hold a "message" member, since Gson's get returns null for a missing key.
    val message = jsonObject.get("message").asString
    if (message.isNotEmpty()) {
        AppUtils.toast?.cancel()
        AppUtils.toast = Toast.makeText(WApplication.context, message, Toast.LENGTH_LONG)
        AppUtils.toast!!.show()
    } else {
        val errMsg = activity.getString(R.string.activity_main_15)
        val result = String.format(errMsg, -1004)

        AppUtils.toast?.cancel()
        AppUtils.toast = Toast.makeText(WApplication.context, result, Toast.LENGTH_LONG)
        AppUtils.toast!!.show()
    }
}
