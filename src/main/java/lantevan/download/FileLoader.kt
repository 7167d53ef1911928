package lantevan.download

import android.content.Context
import android.net.Uri
import app.parcel.ParcelData

/**
 * Resolves a queued item into what the player opens: the address to play, the subtitle beside it
 * and, for grid items, the key that starts their stream (LanteVanExoPlayer.initVideo).
 */
class FileLoader(private val item: ParcelData, private val context: Context) {

    /**
     * Returns null for an item that cannot be played.
     */
    operator fun invoke(): ParcelData.VideoData? = when (item) {
        // A file in the library plays from its content uri, with the subtitle found beside it.
        is ParcelData.StorageData ->
            ParcelData.VideoData(item.uri, item.name, item.fileSize, 0, item.subName ?: "", item.subPath ?: "")
        // A server file is played from its address.
        is ParcelData.ParsedGenericData ->
            ParcelData.VideoData(item.path, item.name, item.size, 0, "", "")
        // A grid file is played from the local address the streaming SDK serves it on once its
        // stream has started; its subtitle comes over FTP.
        is ParcelData.ParsedGridData ->
            ParcelData.VideoData(
                STREAMING_ADDRESS + Uri.encode(item.fileName), item.fileName, item.fileSize, 0,
                item.subName ?: "", item.subPath ?: "",
                GridDataParser.instance.parseGridData(context, item).toString()
            )
        else -> null
    }

    companion object {
        const val STREAMING_ADDRESS = "http://127.0.0.1:14240/"
    }
}
