/*
 * Converts a local ExoPlayer MediaItem into a Cast MediaInfo that a receiver on the same Wi-Fi
 * network can fetch. Content URIs and loopback HTTP URIs are rewritten to use this device's Wi-Fi
 * IPv4 address, with content URIs going through a local server port. The MIME type is guessed from
 * the extension in the view model's info text. The first subtitle, if there is one, becomes text
 * track 1, and captions are styled from the app's subtitle settings. RemoteMediaLoader calls it on
 * the IO dispatcher and skips loading when it returns null.
 */
package app.video

import android.content.Context
import android.graphics.Color
import android.net.wifi.WifiManager
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.MediaItem
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.TextTrackStyle
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils

/**
 * Cast 용 MediaInfo 빌더
 */
class CastMediaInfoBuilder(
    private val fragment: VideoPlayerFragment,
    private val mediaItem: MediaItem,
    private val context: Context,
    private val duration: Long
) {
    /**
     * 재생 항목을 Cast 기기에서 재생할 수 있는 MediaInfo 로 변환
     *
     * @return 재생 설정이 없으면 null
     */
    operator fun invoke(): MediaInfo? {
        // Only items with a local configuration, which is set when the item is built from a URI,
        // can be cast; without one the result is null and nothing is sent to the receiver.
        val mediaConfig = mediaItem.localConfiguration ?: return null
        val appUtils: AppUtils = AppUtils.instance

        // Only the first subtitle configuration is used, and its URI is later served through the
        // same local port as content URIs.
        val subtitleTrack =
            mediaConfig.subtitleConfigurations.let {
                if (it.isNullOrEmpty().not())
                    it.firstOrNull()
                        ?.uri
                else
                    null
            }

        val contentUrl =
            mediaConfig.uri
                .toString()
        // The title comes from the view model's info text, or is empty when that is unset; the
        // same text also supplies the file extension below.
        val mediaMetadata: MediaMetadata =
            MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        mediaMetadata.putString(
            MediaMetadata.KEY_TITLE,
            fragment.getVideoViewModel().infoText.value ?: ""
        )

        val subtitleCaptionText = "LanteVan"
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitleCaptionText)

        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Cast 기기가 접근할 수 있는 이 기기의 Wi-Fi 주소
        val serverIpAddress =
            wifiManager.connectionInfo.run {
                String.format(
                    "%d.%d.%d.%d",
                    ipAddress and 0xff,
                    ipAddress shr 8 and 0xff,
                    ipAddress shr 16 and 0xff,
                    ipAddress shr 24 and 0xff
                )
            }

        // A title of "clip.mkv" should give "mkv" once any leading dot is stripped; when
        // MimeTypeMap knows no type for an extension, "video/" plus the raw extension is used, for
        // example "video/xyz".
        val extensionStr = appUtils.getSuffixAfterDot(fragment.getVideoViewModel().infoText.value ?: "").removePrefix(".")
        val mimeType: String =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionStr)
                ?: "video/$extensionStr"
        // content 는 로컬 서버(14235 포트)로, http 의 루프백 주소는 기기 주소로 바꾼다
        val finalContentUri =
            when (mediaConfig.uri.scheme) {
                "content" -> "http://$serverIpAddress:14235/$contentUrl"
                "http" -> contentUrl.replace("127.0.0.1", serverIpAddress)
                else -> contentUrl
            }

        val mediaInfo =
            MediaInfo
                .Builder(finalContentUri)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(mediaMetadata)
                .setStreamDuration(duration)
                .apply {
                    if (subtitleTrack != null) {
                        val captionMediaTrack: MutableList<MediaTrack> = arrayListOf()

                        // The subtitle URI string is appended whole after the port, the same way
                        // as content URIs.
                        val subtitleTrackUrl = "http://$serverIpAddress:14235/$subtitleTrack"

                        // Track id 1 is the id RemoteMediaLoader reads from the first track so
                        // that captions are on when loading starts.
                        captionMediaTrack.add(
                            MediaTrack
                                .Builder(1L, MediaTrack.TYPE_TEXT)
                                .setContentId(subtitleTrackUrl)
                                .setName("한국어")
                                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                .build()
                        )
                        setMediaTracks(captionMediaTrack)
                    }
                }.build()

        // The style is set on the built MediaInfo whether or not a text track was added.
        val captionTextTrackStyle =
            TextTrackStyle().apply {
                fontStyle = TextTrackStyle.FONT_STYLE_NORMAL
                fontGenericFamily = TextTrackStyle.FONT_FAMILY_SANS_SERIF
                foregroundColor = Color.WHITE
                // 0 is a fully transparent colour, so captions get no background box. The box
                // follows the player's subtitle background setting.
                backgroundColor =
                    if (appUtils.isSubtitleBackgroundUsed()) ContextCompat.getColor(context, R.color.color_black_shadow_45) else 0
                edgeType = TextTrackStyle.EDGE_TYPE_OUTLINE
                // Captions are white with an outline in the user's subtitle colour; fontScale is
                // the stored text size times 15, so a stored size of 2 gives 30.
                edgeColor = appUtils.getSubtitleColor()
                fontScale = (15 * appUtils.getSubtitleTextSize()).toFloat()
            }

        mediaInfo.setTextTrackStyle(captionTextTrackStyle)
        return mediaInfo
    }
}
