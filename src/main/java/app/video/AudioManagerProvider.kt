/*
 * Fetches the audio system service from the helper's fragment context on each call, cast to
 * AudioManager.
 */
package app.video

import android.media.AudioManager

class AudioManagerProvider(private val owner: VideoPlayerFragment.MotionHelper) : Function0<AudioManager?> {
    override fun invoke(): AudioManager {
        return owner.fragment.requireContext().getSystemService("audio") as AudioManager
    }
}
