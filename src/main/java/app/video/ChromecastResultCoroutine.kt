package app.video

import storage.viewmodel.PlayerViewModel

// After returning from casting, either finish/advance the playlist or resume at the cast position.
internal suspend fun chromecastResult(listener: VideoPlayerFragment.ChromecastCallback) {
    // The cast state is read only after a 500 ms wait.
    kotlinx.coroutines.delay(500)
    val fragmentInstance = listener.fragment
    val helpVisible = PlayerViewModel.castPlaybackEnded

    if (helpVisible) {
        val totalPag = fragmentInstance.getPlayer().mediaItemCount
        // A count of 1 or less, or the current index being the last (count - 1), stops and closes;
        // any other index moves on to the next item.
        if (totalPag > 1) {
            if (fragmentInstance.getPlayer().currentMediaItemIndex == totalPag - 1) {
                fragmentInstance.stopPlayback()
                fragmentInstance.closePlayer()
            } else {
                fragmentInstance.playerController.seekNextItem(true)
            }
        } else {
            fragmentInstance.stopPlayback()
            fragmentInstance.closePlayer()
        }
    } else {
        fragmentInstance.getPlayer().seekTo(PlayerViewModel.castPosition)
    }
    // Both fields are reset after every return, so a later call without fresh cast data seeks to 0
    // and takes the seek branch.
    PlayerViewModel.castPosition = 0
    PlayerViewModel.castPlaybackEnded = false
}
