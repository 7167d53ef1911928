/*
 * Shows the shared error string with -1006 filled in, after cancelling any toast still held in
 * AppUtils.toast, then stores the new one there.
 */
package com.zaltalix.lantevan.activity

import android.widget.Toast
import application.WApplication
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils

internal fun showErrorToast1006(activity: MainActivity) {
    val errMsg = activity.getString(R.string.activity_main_8)
    val result = String.format(errMsg, -1006)

    AppUtils.toast?.cancel()
    AppUtils.toast = Toast.makeText(WApplication.context, result, Toast.LENGTH_LONG)
    AppUtils.toast!!.show()
}
