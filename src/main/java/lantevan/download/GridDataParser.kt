package lantevan.download

import android.content.Context
import android.os.Environment
import app.parcel.ParcelData
import java.io.File
import org.json.JSONObject

/**
 * Turns a grid item into the job JSON that the grid download SDK (kr.co.icoxs.mgrid.Downloader)
 * takes: where the file is fetched from and the local file it is written to.
 */
class GridDataParser {
    /**
     * "localfilename" is the full path in the download folder; its last segment is the item's
     * file name, which LanteVanService shows and makes unique. The SDK writes through the file
     * system, so the folder is the public Download/lantevan as the system names it.
     */
    fun parseGridData(context: Context, data: ParcelData.ParsedGridData): JSONObject {
        val json = JSONObject()
        json.put("serverIp", data.serverIp)
        json.put("serverPort", data.serverPort)
        json.put("serverPath", data.serverPath)
        json.put("filesize", data.fileSize)
        json.put("localfilename", File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lantevan/" + data.fileName).path)
        return json
    }

    companion object {
        @JvmField
        val instance = GridDataParser()
    }
}
