package app.video

import app.cast.CastState

// After returning from casting, either finish/advance the playlist or resume at the cast position.
internal suspend fun chromecastResult(listener: VideoPlayerFragment.ChromecastCallback) {
    // CastState is read only after a 500 ms wait.
    kotlinx.coroutines.delay(500)
    val fragmentInstance = listener.fragment
    val helpVisible = CastState.helpVisibleFlag

    if (helpVisible) {
        val totalPag = (fragmentInstance.getPlayer() as t4.e_2).U()
        // A count of 1 or less, or A() equal to the last index (count - 1), stops and closes; any
        // other index calls L(true).
        if (totalPag > 1) {
            if ((fragmentInstance.getPlayer() as t4.e0_2).A() == totalPag - 1) {
                fragmentInstance.stopPlayback()
                fragmentInstance.closePlayer()
            } else {
                fragmentInstance.getPlayerController().L(true)
            }
        } else {
            fragmentInstance.stopPlayback()
            fragmentInstance.closePlayer()
        }
    } else {
        (fragmentInstance.getPlayer() as t4.e_2).Y(CastState.lastUpdateTime)
    }
    // Both fields are reset after every return, so a later call without fresh cast data seeks to 0
    // and takes the seek branch.
    CastState.lastUpdateTime = 0
    CastState.helpVisibleFlag = false
}
