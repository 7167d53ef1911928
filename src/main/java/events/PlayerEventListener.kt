/*
 * Callbacks that carry player changes to the screen showing it, one method per notification;
 * state, error codes, positions and sizes arrive as plain values, not as player objects.
 */
package events

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Tracks

/**
 * What LanteVanExoPlayer passes on to the screen that shows it.
 */
interface PlayerEventListener {
    fun onMediaItemChanged(mediaItem: MediaItem?)

    fun onTracksInfoChanged(tracks: Tracks)

    fun onPlaybackStateChanged(state: Int)

    fun onItemChanging()

    fun onRepeatItemChanging()

    fun showNotice(duration: Long)

    fun onNoItem()

    fun onError(code: Int)

    fun onSeek(position: Long)

    fun onSurfaceSizeChanged(width: Int)

    fun onSkipSilenceEnabledChanged(enabled: Boolean)
}
