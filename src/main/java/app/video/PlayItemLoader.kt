/*
 * Turns a ParcelData into an ExoPlayer MediaSource for playback. It loads the video info on the IO
 * dispatcher and then gets a subtitle from a local path or by downloading it for remote items,
 * converting SRT, SMI and ASS/SSA to VTT. It then builds a MediaItem that carries the item, the
 * subtitle configuration and the metadata. The video goes into a progressive source and is merged
 * with a single-sample subtitle source when there is one. An unknown subtitle type or a failed
 * download leaves the video without captions; null is returned only when the job is inactive or
 * FileLoader yields nothing.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.parcel.ParcelData
import app.subtitle.MiscUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.common.collect.ImmutableList
import lantevan.download.DownloadHelper
import lantevan.download.FileLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class PlayItemLoader(
    private val job: Job,
    private val context: Context,
    private val item: ParcelData
) {
    /**
     * 영상과 자막(있으면 VTT 로 변환)을 합친 재생 소스를 만든다
     *
     * @return 작업이 끝났거나 영상 정보를 못 읽으면 null
     */
    suspend operator fun invoke(): MediaSource? {
        // When the given job is no longer active, nothing is loaded.
        if (!job.isActive) {
            return null
        }
        // FileLoader does file access, so it runs on the IO dispatcher; a null result ends loading
        // with null.
        val videoData: ParcelData.VideoData =
            withContext(Dispatchers.IO) { FileLoader(item, context)() } ?: return null

        val videoUri = Uri.parse(videoData.path)
        var subtitle: MediaItem.SubtitleConfiguration? = null
        // One data source factory serves both the video source and the subtitle source.
        val dataSourceFactory = DefaultDataSource.Factory(context)
        var subtitleSource: MediaSource? = null

        // Both the subtitle path and the name are needed; if either is empty, the video plays
        // without subtitles.
        if (videoData.subPath.isNotEmpty() && videoData.subName.isNotEmpty()) {
            val subtitleUri: Uri? =
                if (item !is ParcelData.Remote) {
                    val subName = videoData.subName
                    when {
                        subName.endsWith("srt") ->
                            if (Build.VERSION.SDK_INT >= 29)
                                MiscUtils.convertSrtToVtt(context, Uri.parse(videoData.subPath), subName)
                            else
                                MiscUtils.convertSrtToVttLegacy(context, Uri.parse(videoData.subPath), subName)
                        subName.endsWith("smi") ->
                            if (Build.VERSION.SDK_INT >= 29)
                                MiscUtils.convertSmiToVtt(context, Uri.parse(videoData.subPath), subName)
                            else
                                MiscUtils.convertSmiToVttLegacy(context, Uri.parse(videoData.subPath), subName)
                        // VTT needs no conversion, so its path is used as it is.
                        subName.endsWith("vtt") -> Uri.parse(videoData.subPath)
                        subName.endsWith("ass") || subName.endsWith("ssa") ->
                            if (Build.VERSION.SDK_INT >= 29)
                                MiscUtils.convertAssToVtt(context, Uri.parse(videoData.subPath), subName)
                            else
                                MiscUtils.convertAssToVttLegacy(context, Uri.parse(videoData.subPath), subName)
                        else -> null
                    }
                } else {
                    // 원격 항목은 자막 파일을 먼저 받아온다
                    val subtitleFile: Uri? =
                        if (Build.VERSION.SDK_INT >= 29)
                            // The download uses the item's host, remote path and file name with
                            // the flag true; on API 29 and up it goes through MediaStore, below
                            // that to a plain file, and null means no subtitle.
                            DownloadHelper.saveToMediaStore(context, item.host, item.remotePath, item.fileName, true)
                        else
                            DownloadHelper.saveToFile(context, item.host, item.remotePath, item.fileName, true)
                    if (subtitleFile == null) {
                        null
                    } else {
                        val subName = videoData.subName
                        // A name without a dot makes lastIndexOf return -1, substring throws, and
                        // the empty extension falls to the else branch, giving no subtitle;
                        // "ep1.smi" gives ".smi".
                        val extension =
                            try {
                                subName.substring(subName.lastIndexOf("."))
                            } catch (e: Exception) {
                                ""
                            }
                        when (extension) {
                            ".ass", ".ssa" ->
                                if (Build.VERSION.SDK_INT >= 29)
                                    MiscUtils.convertAssToVtt(context, subtitleFile, subName)
                                else
                                    MiscUtils.convertAssToVttLegacy(context, subtitleFile, subName)
                            ".smi" ->
                                if (Build.VERSION.SDK_INT >= 29)
                                    MiscUtils.convertSmiToVtt(context, subtitleFile, subName)
                                else
                                    MiscUtils.convertSmiToVttLegacy(context, subtitleFile, subName)
                            ".srt" ->
                                if (Build.VERSION.SDK_INT >= 29)
                                    MiscUtils.convertSrtToVtt(context, subtitleFile, subName)
                                else
                                    MiscUtils.convertSrtToVttLegacy(context, subtitleFile, subName)
                            ".vtt" -> subtitleFile
                            else -> null
                        }
                    }
                }

            // Every accepted branch yields VTT, hence the fixed text/vtt type; the default
            // selection flag lets the track be chosen without user action.
            if (subtitleUri != null) {
                subtitle =
                    MediaItem.SubtitleConfiguration.Builder(subtitleUri)
                        .setMimeType("text/vtt")
                        .setLanguage("ko")
                        .setLabel("한국어")
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                        .build()
                // Load errors count as end of stream, so a missing or unreadable subtitle file
                // ends the caption track instead of failing the merged playback; C.TIME_UNSET
                // leaves its duration unknown.
                subtitleSource =
                    SingleSampleMediaSource.Factory(dataSourceFactory)
                        .setTreatLoadErrorsAsEndOfStream(true)
                        .createMediaSource(subtitle, C.TIME_UNSET)
            }
        }

        val mediaItemBuilder =
            MediaItem.Builder()
                .setUri(videoUri)
                .setTag(videoData.name)
        // Keeping the configuration on the item also puts the VTT URI in its local configuration,
        // which is where CastMediaInfoBuilder reads the first subtitle URI.
        subtitle?.let { mediaItemBuilder.setSubtitleConfigurations(ImmutableList.of(it)) }

        val extras = Bundle()
        // The original ParcelData travels with the item in the metadata extras under the key
        // "data".
        extras.putParcelable("data", item)
        // LanteVanExoPlayer reads the stream key from the subtitle and the saved position from
        // the title; the name shown is the display title.
        mediaItemBuilder.setMediaMetadata(
            MediaMetadata.Builder()
                .setExtras(extras)
                .setDisplayTitle(videoData.name)
                .setTitle(videoData.history.toString())
                .setSubtitle(videoData.jsonData)
                .build()
        )
        val mediaItem = mediaItemBuilder.build()

        // MergingMediaSource plays the video source and the subtitle source together on one
        // timeline; without a subtitle the video source is returned alone.
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        return if (subtitleSource != null) {
            MergingMediaSource(videoSource, subtitleSource)
        } else {
            videoSource
        }
    }
}
