/*
 * Downloads files over FTP, logs each download in a daily log file, cancels matching
 * DownloadManager entries and formats byte sizes. There are two parallel paths. The Android Q
 * variants write through a DocumentFile root from MediaUtil, while the other pair writes plain
 * files under AppUtils' download directory. Both save methods run blocking FTP work inside
 * suspendCoroutine and resume with the saved Uri, or with null on any failure. removeDownloads and
 * both log appenders lock the same object monitor, so they never overlap.
 */
package lantevan.download

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Base64
import androidx.annotation.RequiresApi
import app.parcel.ParcelData
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.service.LanteVanService
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Locale
import org.apache.commons.net.ftp.FTPClient
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object DownloadHelper {
    @JvmField
    val dateFormat = SimpleDateFormat("yyyy_MM_dd_", Locale.KOREA)
    @JvmField
    val timeFormat = SimpleDateFormat("HH_mm_ss", Locale.KOREA)

    @JvmStatic
    fun totalSize(parcelDataList: List<ParcelData>): Long{
        var totalSize = 0L
        for (parcel in parcelDataList) {
            totalSize += when(parcel){
                is ParcelData.ParsedGridData -> parcel.fileSize + parcel.subSize
                is ParcelData.ParsedGenericData -> parcel.size
                is ParcelData.StorageData -> parcel.fileSize
                is ParcelData.VideoData -> parcel.size
                else -> -1L
            }
        }
        return totalSize
    }

    /**
     * Cancels pending or running DownloadManager entries whose local path equals an entry of list.
     * Then, if the service is running, it sends the same list to LanteVanService.
     */
    fun removeDownloads(context: Context, list: ArrayList<String>) {
        // DownloadManager 에 등록 해제
        synchronized(this) {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The status filter is a bit mask, so OR-ing both flags selects rows in either state.
            val query = DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING)
            downloadManager.query(query).use {
                if (it.count >= 1) {
                    val removeList = ArrayList<Long>()
                    var bEmpty = true
                    while (it.moveToNext()) {
                        // A row whose local URI cannot be read or parsed throws here and is
                        // skipped instead of ending the scan.
                        val filePath = try {
                            Uri.parse(it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).path
                        } catch (e: Exception) {
                            continue
                        }
                        // Matching is exact string equality with a non-empty list entry, so
                        // callers must pass paths in the form Uri.path returns.
                        if (list.firstOrNull { path -> path == filePath }?.isNotEmpty() == true) {
                            removeList.add(it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)))
                            bEmpty = false
                        }
                    }
                    // If one remove call throws, the remaining ids are not removed and the error
                    // is swallowed.
                    if (!bEmpty) {
                        try {
                            removeList.forEach { downloadId ->
                                downloadManager.remove(downloadId)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        // 서비스 중인 경우 서비스 리스트 업데이트
        if (AppUtils.instance.isServiceRunning(context)) {
            // The intent is sent even when nothing matched above, so the service receives every
            // requested path.
            val lanteVanService = Intent(context, LanteVanService::class.java)
            lanteVanService.putExtra("notifyClick", true)
            lanteVanService.putExtra("removeList", list)
            // From API 26, startForegroundService obliges the started service to call
            // startForeground shortly after.
            if (AppUtils.instance.isSdkAtLeast(26)) {
                context.startForegroundService(lanteVanService)
            } else {
                context.startService(lanteVanService)
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    suspend fun saveToMediaStore(context: Context, url: String?, id: String?, fileName: String?, bTemp: Boolean): Uri? = suspendCoroutine { continuation ->
        var ftpClient: FTPClient? = null
        try {
            if (url == null || id == null || fileName == null) throw Exception()
            val rootDir = if (bTemp) {
                // With bTemp, the file goes into a strTmp folder under the document root, which is
                // reused if it already exists.
                MediaUtil.instance.getRootDocumentFile(context)?.findFile("strTmp") ?: MediaUtil.instance.getRootDocumentFile(context)?.createDirectory("strTmp")
            } else MediaUtil.instance.getRootDocumentFile(context)
            rootDir ?: throw Exception()
            // Takes everything from the last dot ("a.b.srt" gives ".srt"); the first dot would give
            // ".b.srt" and falls to text/plain. With no dot, substring(-1) throws and the
            // extension is "".
            val extension = try {
                fileName.substring(fileName.lastIndexOf("."))
            } catch (e: Exception) {
                ""
            }
            val mimeType = when (extension) {
                ".smi" -> "application/smil"
                ".srt" -> "application/subrip"
                ".vtt" -> "text/vtt"
                else -> "text/plain"
            }
            // An existing file with this name is reused and overwritten, and only a newly created
            // file gets the mime type chosen above.
            val targetFile = rootDir.findFile(fileName) ?: rootDir.createFile(mimeType, fileName)
            targetFile ?: throw Exception()
            ftpClient = FTPClient()
            // Connection and login values come from Base64-decoded string resources. A port value
            // that is not a number throws and ends in the null result.
            ftpClient.connect(url, String(Base64.decode(context.getString(R.string.po), 0)).toInt())
            ftpClient.login(String(Base64.decode(context.getString(R.string.us), 0)), String(Base64.decode(context.getString(R.string.pa), 0)))
            ftpClient.enterLocalPassiveMode()
            val bufferSize = 1024
            // If the server refuses the transfer, retrieveFileStream returns null, the read
            // throws, and the catch resumes with null.
            ftpClient.retrieveFileStream(id).use { input ->
                val buffer = ByteArray(bufferSize)
                context.contentResolver.openOutputStream(targetFile.uri)?.use { output ->
                    while (true) {
                        // The copy uses 1024-byte chunks until read returns -1. For example, a
                        // 2,500-byte file takes reads of 1024, 1024 and 452 bytes.
                        val read = input.read(buffer, 0, bufferSize)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            // The caller continues only after the block returns, so the finally cleanup still runs
            // first.
            continuation.resume(targetFile.uri)
        } catch (e: Exception) {
            continuation.resume(null)
        } finally {
            ftpClient?.let { connection ->
                if (connection.isConnected) {
                    connection.logout()
                    connection.disconnect()
                }
            }
        }
    }


    suspend fun saveToFile(context: Context, url: String?, id: String?, fileName: String?, bTemp: Boolean): Uri? = suspendCoroutine { continuation ->
        var ftpClient: FTPClient? = null
        try {
            if (url == null || id == null || fileName == null) throw Exception()
            val tmpDir = File("${AppUtils.instance.getDownloadDirectoryPath()}/strTmp")
            if (tmpDir.exists()) tmpDir.delete()
            tmpDir.mkdirs()
            val targetDir = if (bTemp) "${AppUtils.instance.getDownloadDirectoryPath()}/strTmp" else AppUtils.instance.getDownloadDirectoryPath()
            val targetFile = if (bTemp) File("${AppUtils.instance.getDownloadDirectoryPath()}/strTmp", fileName) else File(AppUtils.instance.getDownloadDirectoryPath(), fileName)
            // A fileName that escapes targetDir, such as "../x.srt", is rejected before any file
            // is created or connection opened.
            if (!isInsideDirectory(targetDir, targetFile)) throw Exception()
            // outputStream() truncates the file, so any existing content is replaced.
            if (!targetFile.exists()) targetFile.createNewFile()
            ftpClient = FTPClient()
            ftpClient.connect(url, String(Base64.decode(context.getString(R.string.po), 0)).toInt())
            ftpClient.login(
                String(Base64.decode(context.getString(R.string.us), 0)),
                String(Base64.decode(context.getString(R.string.pa), 0))
            )
            ftpClient.enterLocalPassiveMode()
            val bufferSize = 1024
            ftpClient.retrieveFileStream(id).use { inputStream ->
                val buffer = ByteArray(bufferSize)
                targetFile.outputStream().use { outputStream ->
                    while (true) {
                        val read = inputStream.read(buffer, 0, bufferSize)
                        if (read == -1) break
                        outputStream.write(buffer, 0, read)
                    }
                }
            }
            // 스캔이 끝나면 리스너가 결과 Uri 로 재개
            MediaScannerConnection.scanFile(context, arrayOf(targetFile.path), null, ScanCompletedListener(continuation))
        } catch (e: Exception) {
            // A path rejected above also lands here, and the scan listener is never registered in
            // that case.
            continuation.resume(null)
        } finally {
            ftpClient?.let { connection ->
                if (connection.isConnected) {
                    connection.logout()
                    connection.disconnect()
                }
            }
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links. The appended separator blocks prefix
     * siblings: with base "/d/strTmp", "/d/strTmpX/a" fails while "/d/strTmp/a" passes.
     */
    private fun isInsideDirectory(baseDir: String, file: File): Boolean {
        val basePath = File(baseDir).canonicalPath.trimEnd(File.separatorChar) + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    fun getAvailableStorage(): Long {
        try {
            // From API 29, a fixed primary storage path replaces the deprecated
            // getExternalStorageDirectory.
            val sdPath = if (Build.VERSION.SDK_INT >= 29) {
                "/storage/emulated/0/"
            } else {
                Environment.getExternalStorageDirectory().absolutePath
            }

            val stat = StatFs(sdPath)
            // For example, 1,000,000 available blocks of 4,096 bytes give 4,096,000,000 bytes, and
            // the Long arithmetic cannot overflow int. Any failure returns -1.
            val bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
            return bytesAvailable
        } catch (e: Exception) {
            return -1
        }
    }

    /**
     * Reads the whole day's log, appends one Base64 entry and rewrites the file. The log folder
     * and file are created when missing, and every error is swallowed.
     */
    @Synchronized
    @RequiresApi(Build.VERSION_CODES.Q)
    fun appendLogToMediaStore(context: Context, name: String) {
        try {
            val rootDocument = MediaUtil.instance.getRootDocumentFile(context) ?: return
            val logRoot = rootDocument.findFile("log") ?: rootDocument.createDirectory("log")
            val fileName = "${dateFormat.format(System.currentTimeMillis())}Download_Log.txt"
            val logFile = logRoot?.findFile(fileName) ?: logRoot?.createFile("text/plain", fileName)
            logFile ?: return
            val text = StringBuffer()
            // 기존 로그를 읽지 못해도 새 로그는 기록
            try {
                // readLine strips line breaks, so each line gets "\n" back. If this read fails,
                // text stays empty and the rewrite keeps only the new entry.
                context.contentResolver.openInputStream(logFile.uri).use { stream ->
                    BufferedReader(InputStreamReader(stream)).use {
                        while (true) {
                            val line = it.readLine() ?: break
                            text.append(line + "\n")
                        }
                    }
                }
            } catch (e: Exception) {
            }
            val content = "${timeFormat.format(System.currentTimeMillis())}_file_${name}_downloaded"
            // Base64 flag 0 is DEFAULT, which wraps every 76 characters and ends with a newline,
            // so the next entry starts on a fresh line.
            val output = text.toString() + Base64.encodeToString(content.toByteArray(), 0)
            context.contentResolver.openOutputStream(logFile.uri).use { stream ->
                BufferedWriter(OutputStreamWriter(stream)).use {
                    it.write(output)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same log format and per-day file as the MediaStore variant, written under a log folder of
     * the download directory. It shares the same lock.
     */
    @Synchronized
    fun appendLogToFile(name: String){
        try {
            val logDir = File("${AppUtils.instance.getDownloadDirectoryPath()}/log")
            if (!logDir.exists()) logDir.mkdirs()
            val logFile = File("${AppUtils.instance.getDownloadDirectoryPath()}/log", "${dateFormat.format(System.currentTimeMillis())}Download_Log.txt")
            if (!logFile.exists()) logFile.createNewFile()
            val text = StringBuffer()
            // 기존 로그를 읽지 못해도 새 로그는 기록
            try {
                logFile.inputStream().use { stream ->
                    BufferedReader(InputStreamReader(stream)).use {
                        while (true) {
                            val line = it.readLine() ?: break
                            text.append(line + "\n")
                        }
                    }
                }
            } catch (e: Exception) {
            }
            val content = "${timeFormat.format(System.currentTimeMillis())}_file_${name}_downloaded"
            val output = text.toString() + Base64.encodeToString(content.toByteArray(), 0)
            // outputStream() truncates, so the file becomes the old text followed by the new
            // entry.
            logFile.outputStream().use { stream ->
                BufferedWriter(OutputStreamWriter(stream)).use {
                    it.write(output)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Converts a byte count to a rough label, and null means free storage. Values up to 1,024 give
     * "1KB" and up to 1,048,576 give "1MB". Larger values get one decimal, e.g. 1,572,864 gives
     * "1.5MB" and 2,147,483,648 gives "2.0GB". String.format uses the default locale, so the
     * decimal mark may be a comma.
     */
    fun formatSize(size: Long?): String{
        var sizeString = ""
        val formatSize = size ?: getAvailableStorage()
        when(formatSize){
            in 0L..1024L -> sizeString = "1KB"
            in 1025L..1048576L -> sizeString = "1MB"
            in 1048577L..1073741824L -> sizeString = String.format("%.1fMB", formatSize.toDouble() / 1048576L)
            else -> sizeString = String.format("%.1fGB", formatSize.toDouble() / 1073741824L)
        }
        return sizeString
    }
}
