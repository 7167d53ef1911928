/*
 * Acts as a pass-through screen for incoming links. It reads required query parameters from the
 * launching URI into ReceivedData and hands that to MainActivity as the "data" extra, or hands
 * over null when parsing fails. It then starts MainActivity, with a built back stack if this is
 * the task root, and finishes at once.
 */
package com.zaltalix.lantevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import app.parcel.ParcelData.ReceivedData
import lantevan.download.AppUtils

class DeepLinkActivity : Activity() {

    /**
     * All five parameters are required. A missing one, or a boardidx or category that is not a
     * number, throws and leads to a null extra. For example,
     * mode=a&boardidx=12&category=3&fileidx=f&encode_userno=u gives ReceivedData("a", 12, 3, "f",
     * "u").
     */
    fun buildMainIntent(): Intent {
        val intent = Intent(this, MainActivity::class.java)
        var uriData: ReceivedData? = null
        try {
            val recIntent = getIntent()
            val uri = recIntent.data
            if (uri != null) {
                val mode = uri.getQueryParameter("mode") ?: throw Exception()
                val boardIdxParam = uri.getQueryParameter("boardidx") ?: throw Exception()
                val boardIdx = boardIdxParam.toLong()
                val category = (uri.getQueryParameter("category") ?: throw Exception()).toInt()
                val fileIdx = uri.getQueryParameter("fileidx") ?: throw Exception()

                val encUserno = uri.getQueryParameter("encode_userno") ?: throw Exception()
                // The shared encoded user number is overwritten whenever it is empty or differs
                // from the link's value.
                if (AppUtils.encodedUserNo.isEmpty() || AppUtils.encodedUserNo != encUserno) {
                    AppUtils.encodedUserNo = encUserno
                }
                uriData = ReceivedData(mode, boardIdx, category, fileIdx, encUserno)
            } else {
                uriData = null
            }
        } catch (ex: java.lang.Exception) {
            uriData = null
        }
        intent.putExtra("data", uriData)
        // CLEAR_TASK together with CLEAR_TOP means MainActivity begins in a cleared task instead
        // of being stacked on existing screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intent
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When the link opened a fresh task, TaskStackBuilder adds MainActivity's declared parent
        // stack. Otherwise MainActivity is started within the existing task.
        if (isTaskRoot) {
            val taskStackBuilder = TaskStackBuilder.create(this)
            val intent = buildMainIntent()
            var componentName = intent.component
            if (componentName == null) componentName = intent.resolveActivity(packageManager)
            if (componentName != null) taskStackBuilder.addParentStack(componentName)
            taskStackBuilder.addNextIntent(intent)
            taskStackBuilder.startActivities()
        } else {
            startActivity(this.buildMainIntent())
        }
        finish()
    }
}
