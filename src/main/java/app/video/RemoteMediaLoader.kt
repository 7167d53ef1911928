/*
 * Starts playback on a Cast receiver. It builds the MediaInfo with CastMediaInfoBuilder on the IO
 * dispatcher and then sends a load request that autoplays at the given start position and rate,
 * turning on the first media track when there is one.
 */
package app.video

import com.google.android.exoplayer2.MediaItem
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 미디어 루터 로더
 */
class RemoteMediaLoader(
    private val fragment: VideoPlayerFragment,
    private val duration: Long,
    private val mediaItem: MediaItem,
    private val remoteMediaClient: RemoteMediaClient,
    private val playbackRate: Float,
    private val startPosition: Long,
) {
    /**
     * Cast 기기에서 재생을 시작한다
     */
    suspend operator fun invoke() {
        val castContext = fragment.requireActivity().applicationContext
        val mediaInfo: MediaInfo? =
            withContext(Dispatchers.IO) {
                // The builder reads Wi-Fi info and app settings, so it runs on IO; a null result
                // means no request is sent.
                CastMediaInfoBuilder(fragment, mediaItem, castContext, duration)()
            }
        if (mediaInfo != null) {
            // 자막 트랙이 있으면 처음부터 켠다
            val mediaTrackId = mediaInfo.mediaTracks?.get(0)?.id ?: -1L
            // The builder gives its only track id 1, so captions start active; -1 stands for no
            // track and becomes null, so no track is activated.
            val idsToActivate = if (mediaTrackId != -1L) longArrayOf(mediaTrackId) else null
            val loadRequest =
                MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(true)
                    .setCurrentTime(startPosition)
                    .setPlaybackRate(playbackRate.toDouble())
                    .setActiveTrackIds(idsToActivate)
                    .build()
            remoteMediaClient.load(loadRequest)
        }
    }
}
