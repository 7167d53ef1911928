/*
 * Turns an incoming media parcel into a player item and either reports a failure or hands the item
 * to the player. A mode of zero or less replaces the current source and starts playback, while a
 * positive mode appends the item. The host flag is set on every path except a failure with mode
 * zero, which calls onMediaNotFound instead.
 */
package app.video

import android.widget.Toast
import app.parcel.ParcelData
import application.WApplication
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils

suspend fun VideoPlayerFragment.receiveMedia(media: ParcelData, mode: Int) {
    val coreContext = requireActivity().applicationContext
    // A null result means the parcel could not be resolved, and the function stops after reporting
    // it.
    val mediaItem = loadMediaItem(coreContext, media, mainDispatcher)

    if (mediaItem == null) {
        val text = getString(R.string.fragment_playlist_1)
        val finalText = String.format(text, -2001)

        // The toast is held in a shared field, so cancelling it first keeps a new message from
        // queuing behind an older one.
        AppUtils.toast?.cancel()
        AppUtils.toast = Toast.makeText(
            WApplication.appContext,
            finalText,
            Toast.LENGTH_LONG
        )
        AppUtils.toast?.show()

        // Any nonzero mode, negative included, takes this branch.
        if (mode != 0) {
            getVideoViewModel()._isHost = true
        } else {
            onMediaNotFound()
        }
        return
    }

    // Negative modes also replace the source, because the test is "<= 0", not "== 0".
    if (mode <= 0) {
        getPlayer().setMediaSource(mediaItem)
        // Starts the item's stream (if any), then seeks, prepares and plays.
        playerController.playFirstItem()
    } else {
        getPlayer().addMediaSources(listOf(mediaItem))
    }

    getVideoViewModel()._isHost = true
}
