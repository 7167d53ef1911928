/*
 * Routes a list of received media by a tag. An empty list only shows an error toast. Otherwise the
 * tag chooses in-app playback, an external player chooser, or a download started on an IO
 * coroutine. Every toast uses the single AppUtils.toast slot, so each one cancels the previous
 * before replacing it. A tag matching none of the four cases is ignored without feedback.
 */
package com.zaltalix.lantevan.activity

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import application.WApplication
import com.zaltalix.lantevan.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.parcel.ParcelData
import lantevan.download.AppUtils
import lantevan.download.StartDownloadCoroutine
import lantevan.download.StartServiceCoroutine
import java.util.ArrayList

internal fun handleIntentData(
    activity: MainActivity,
    tag: String,
    mediaList: ArrayList<ParcelData>
) {
    // Checked before the tag, so an empty list never reaches any branch; the code -1005 is filled
    // into the formatted error string.
    if (mediaList.isEmpty()) {
        val errMsg = activity.getString(R.string.activity_main_8)
        val result = String.format(errMsg, -1005)

        AppUtils.toast?.cancel()
        AppUtils.toast = Toast.makeText(WApplication.context, result, Toast.LENGTH_LONG)
        AppUtils.toast!!.show()
    } else {
        when (tag) {
            "n_streaming" -> {

                // The preference defaults to true, so with no stored value the media plays in the
                // app's own video fragment; if getVideoFragment returns null, the toast still
                // shows.
                if (AppUtils.preferenceHandler.getBoolean("enableDefaultPlayer", true)) {
                    activity.getVideoFragment()?.receiveMedia(mediaList)
                    AppUtils.toast?.cancel()
                    AppUtils.toast = Toast.makeText(
                        WApplication.context,
                        activity.getString(R.string.fragment_storage_4),
                        Toast.LENGTH_LONG
                    )
                    AppUtils.toast!!.show()
                } else {
                    //3rd party player
                    val firstMedia = mediaList.first()
                    // Only the first item is handed on, and only when it is ParsedGenericData; any
                    // other type leaves this branch doing nothing.
                    if (firstMedia is ParcelData.ParsedGenericData) {
                        val playerIntent = Intent(Intent.ACTION_VIEW)
                        playerIntent.setDataAndType(
                            Uri.parse(firstMedia.path),
                            "video/mp4"
                        )
                        // The flags go on the inner intent, and createChooser wraps it so the user
                        // picks the receiving app.
                        playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        playerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        activity.startActivity(Intent.createChooser(playerIntent, "앱 선택"))
                    }
                }
            }
            "h_download" -> {
                // Grid items go to the download service. This scope is not tied to the activity
                // lifecycle, so the work continues after the screen closes.
                CoroutineScope(Dispatchers.IO).launch {
                    StartServiceCoroutine(
                        mediaList, activity
                    ).run { startService() }
                }
            }
            "h_streaming" -> {
                // Unlike n_streaming, this tag ignores the enableDefaultPlayer preference and
                // always passes the whole list to the in-app fragment.
                activity.getVideoFragment()?.receiveMedia(mediaList)
                AppUtils.toast?.cancel()
                AppUtils.toast = Toast.makeText(
                    WApplication.context,
                    activity.getString(R.string.fragment_storage_4),
                    Toast.LENGTH_LONG
                )
                AppUtils.toast!!.show()
            }
            "n_download" -> {
                // Plain items go to the system DownloadManager
                CoroutineScope(Dispatchers.IO).launch {
                    // Same IO-dispatcher pattern as h_download, but through
                    // StartDownloadCoroutine.startDownload.
                    StartDownloadCoroutine(
                        mediaList, activity
                    ).run { startDownload() }
                }
            }
        }
    }
}
