/*
 * Wraps an ExoPlayer, forwards its events to a PlayerEventListener, and switches items by
 * restarting the shared streaming instance with each item's key. Each seek method stops the player
 * and reads the target item's key from its metadata subtitle and its title. It then launches
 * initVideo on IO. When that job finishes, a continuation is launched on Main under stateGuard and
 * receives the job's completion cause. The companion's streaming instance is shared by every
 * player and by initStreamingManager.
 */
package app.player

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import events.PlayerEventListener
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kr.co.icoxs.mstreamgrid.Streaming
import org.json.JSONObject
import playback.ErrorHandler

class LanteVanExoPlayer(context: Context, private val listener: PlayerEventListener) : Player.Listener {
    companion object {
        /**
         * This is process-wide rather than per player. initStreamingManager creates it when it is
         * null, and initVideo and onMediaItemTransition read it.
         */
        var streaming: Streaming? = null
    }

    @JvmField
    val player: ExoPlayer
    private val renderersFactory: DefaultRenderersFactory
    /**
     * Parent of every completion coroutine launched by the seek methods and playFirstItem. Because
     * it is a SupervisorJob, one child failing does not cancel the others.
     */
    @JvmField
    var stateGuard : CompletableJob
    /**
     * Error codes from the completion coroutines go to the same listener as the others.
     */
    @JvmField
    val errorHandler = ErrorHandler { listener.onError(it) }

    init {
        renderersFactory = DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        player = ExoPlayer.Builder(context).setRenderersFactory(renderersFactory).setTrackSelector(DefaultTrackSelector(context)).build()
        stateGuard = SupervisorJob()
        // Registering this object routes the player's callbacks into the overrides below.
        player.addListener(this)
    }

    override fun onPlayerError(error: PlaybackException) {

    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        // Resets the once-per-item guard so that onTracksChanged forwards the first track report
        // of the new item.
        tracksHandled = false
        var switched = false
        // The subtitle holds JSON with a filesize, the same string initVideo later uses as the
        // streaming key. That filesize is compared with the filesize in the current streaming
        // info.
        val str = mediaItem?.mediaMetadata?.subtitle
        if(!str.isNullOrEmpty()) {
            val info = streaming?.getStreamingInfo()
            if(!info.isNullOrEmpty()) {
                player.pause()
                val jsonObject = JSONObject(str.toString())
                val jsonObject2 = JSONObject(info)

                // For example, an item filesize of 1000 against 2000 in the streaming info
                // triggers a re-seek of the current index, which restarts streaming with this
                // item's key. With equal sizes the player is left paused.
                if(jsonObject.getLong("filesize") != jsonObject2.getLong("filesize")) {
                    switched = true
                }
            }
        }
        if(switched) {
            seekToSpecificItem(player.currentMediaItemIndex)
        }
        listener.onMediaItemChanged(mediaItem)
    }

    private var tracksHandled = false
    override fun onTracksChanged(tracks: Tracks) {
        // Only the first onTracksChanged after each item transition reaches listener.
        if(tracksHandled) return
        tracksHandled = true
        listener.onTracksInfoChanged(tracks)
    }

    override fun onPlaybackStateChanged(state: Int) {
        listener.onPlaybackStateChanged(state)
    }

    /**
     * The job's completion cause is the result. Normal completion means success; cancellation with
     * one of the three messages means failure. An empty key skips streaming and completes
     * normally.
     */
    fun initVideo(key: String) : Job = CoroutineScope(Dispatchers.IO).launch {
        if(key.isNotEmpty()) {
            if(!initStreamingManager()) {
                cancel("Init is Failed!!!")
            }
            else {
                delay(300)
                val result = streaming?.startStreaming(2, key)
                if(result.isNullOrEmpty()) {
                    cancel("Result is Empty!!")
                }
                else {
                    // err is read as a string, and only the exact value "0" counts as success.
                    val rs = JSONObject(result).getString("err")
                    if(rs != "0") {
                        cancel("Result is not success!!")
                    }
                }
            }
        }
    }

    fun seekNextItem(repeat: Boolean): Job {
        // Runs on Main, so the ExoPlayer calls and listener callbacks here happen on that
        // dispatcher.
        return CoroutineScope(Dispatchers.Main).launch {
            if(!repeat) {
                listener.onItemChanging()
            }else {
                listener.onRepeatItemChanging()
            }
            player.stop()
            if(player.hasNextMediaItem()) {
                val mediaItem = player.getMediaItemAt(player.nextMediaItemIndex)
                val key = mediaItem.mediaMetadata.subtitle?.toString() ?: ""
                val title = mediaItem.mediaMetadata.title?.toString() ?: ""
                if(key.isNotEmpty()) {
                    listener.showNotice(5000L)
                }
                delay(100)
                // The handler runs whether initVideo completes or is cancelled, and passes the
                // cause on as `it`. Launching under stateGuard means that once the guard is
                // cancelled, new continuations start already cancelled.
                initVideo(key).invokeOnCompletion {
                    CoroutineScope(Dispatchers.Main + stateGuard).launch(block = SeekNextItemContinuation(NextItemCallback(ItemSeekScope(this@LanteVanExoPlayer), title), it, null) as suspend CoroutineScope.() -> Unit)
                }
            }else {
                listener.onNoItem()
            }
        }
    }

    fun seekPreviousItem(): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            listener.onItemChanging()
            player.stop()
            if(player.hasPreviousMediaItem()) {
                val mediaItem = player.getMediaItemAt(player.previousMediaItemIndex)
                val key = mediaItem.mediaMetadata.subtitle?.toString() ?: ""
                val title = mediaItem.mediaMetadata.title?.toString() ?: ""
                if(key.isNotEmpty()) {
                    listener.showNotice(5000L)
                }
                initVideo(key).invokeOnCompletion {
                    CoroutineScope(Dispatchers.Main + stateGuard).launch(block = SeekPreviousItemContinuation(PreviousItemCallback(ItemSeekScope(this@LanteVanExoPlayer), title), it, null) as suspend CoroutineScope.() -> Unit)
                }
            }
            else {
                listener.onNoItem()
            }
        }
    }

    fun seekToSpecificItem(position: Int): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            // Only this seek catches exceptions. A failure such as an invalid position from
            // getMediaItemAt is reported as error code 5. It is also reached from
            // onMediaItemTransition with the current index.
            try{
                listener.onItemChanging()
                player.stop()
                val mediaItem = player.getMediaItemAt(position)
                val key = mediaItem.mediaMetadata.subtitle?.toString() ?: ""
                val title = mediaItem.mediaMetadata.title?.toString() ?: ""
                if(key.isNotEmpty()) {
                    listener.showNotice(5000L)
                }
                initVideo(key).invokeOnCompletion {
                    CoroutineScope(Dispatchers.Main + stateGuard).launch(block = SeekToSpecificItemContinuation(SpecificItemCallback(ItemSeekScope(this@LanteVanExoPlayer, position), title), it, null) as suspend CoroutineScope.() -> Unit)
                }
            }catch (e: Exception){
                listener.onError(5)
            }
        }
    }

    fun seekTo(value: Long) {
        listener.onSeek(value)
        player.seekTo(value)
    }

    /**
     * Unlike the seek methods, this runs synchronously on the caller's thread and does not stop
     * the player first. With no items, it reports onNoItem.
     */
    fun playFirstItem() {
        if(player.mediaItemCount > 0) {
            val mediaItem = player.getMediaItemAt(0)
            val key = mediaItem.mediaMetadata.subtitle?.toString() ?: ""
            val title = mediaItem.mediaMetadata.title?.toString() ?: ""
            if (key.isNotEmpty()) {
                listener.showNotice(5000L)
            }
            initVideo(key).invokeOnCompletion {
                CoroutineScope(Dispatchers.Main + stateGuard).launch(block = SeekFirstItemContinuation(FirstItemSeeker(this@LanteVanExoPlayer, title), it, null) as suspend CoroutineScope.() -> Unit)
            }
        }else {
            listener.onNoItem()
        }
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        // Only the width is forwarded; the height is dropped.
        listener.onSurfaceSizeChanged(width)
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
        listener.onSkipSilenceEnabledChanged(skipSilenceEnabled)
    }

    fun togglePlayback() {
        if(player.isPlaying) {
            player.pause()
        }
        else {
            player.play()
        }
        // Once playback has reached the end, any toggle rewinds to 0 and plays again. An unknown
        // duration (C.TIME_UNSET) has no end to reach.
        if(player.duration != C.TIME_UNSET && player.currentPosition >= player.duration) {
            player.seekTo(0)
            player.play()
        }
    }

    /**
     * Cancelling the guard first makes completion coroutines that are still pending skip their
     * work on the released player.
     */
    fun release() {
        stateGuard.cancel()
        // Removing the listener before release prevents further callbacks from reaching listener.
        player.removeListener(this)
        player.release()
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {

    }

}
