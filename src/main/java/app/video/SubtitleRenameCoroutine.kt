/*
 * Renames a video file to a new base name and carries matching subtitle files (.smi, .srt, .vtt,
 * .ssa, .ass) along with it, then refreshes the storage list. Below Android Q it finds the entries
 * in the storage fragment's list adapter and renames them with java.io.File. From Q on it looks
 * them up by name under the root DocumentFile. The list reload always runs last, on the main
 * dispatcher, and execute suspends until it finishes.
 */
package app.video

import android.os.Build
import lantevan.download.MediaUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class SubtitleRenameCoroutine(
    private val observer: StorageRenameObserver,
    private val path: String
) {
    suspend fun execute(coroutineScope: CoroutineScope) {
        // path holds the current file name first and the new base name last, separated by "/"
        val fullName = path.split("/").first()
        // Extension starts at the first dot, so "a.b.mp4" gives ".b.mp4" and base "a"; a name
        // without a dot makes indexOf return -1 and substring throws.
        val extension = fullName.substring(fullName.indexOf("."))
        val sanitized = fullName.substring(0, fullName.indexOf("."))
        // Example: "clip.mp4/holiday" gives fullName "clip.mp4", sanitized "clip", newName
        // "holiday", so clip.srt becomes holiday.srt.
        val newName = path.split("/").last()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The video is searched in dataList but subtitles in fullList; if either the adapter
            // or the video is missing, execute returns before the list reload.
            val listAdapter = observer.storageFragment.listAdapter ?: return
            val video = listAdapter.dataList?.find { it.name == fullName } ?: return

            val smiFile = observer.storageFragment.listAdapter?.fullList?.find { it.name == "$sanitized.smi" }
            val srtFile = observer.storageFragment.listAdapter?.fullList?.find { it.name == "$sanitized.srt" }
            val vttFile = observer.storageFragment.listAdapter?.fullList?.find { it.name == "$sanitized.vtt" }
            val ssaFile = observer.storageFragment.listAdapter?.fullList?.find { it.name == "$sanitized.ssa" }
            val assFile = observer.storageFragment.listAdapter?.fullList?.find { it.name == "$sanitized.ass" }

            val file = File(video.path)
            // String.replace swaps every occurrence of fullName in the path, not just the last
            // segment.
            file.renameTo(File(video.path.replace(fullName, "$newName$extension")))

            // Each subtitle is renamed inside its own parent directory, keeping its own extension.
            smiFile?.let { File(it.path).renameTo(File(File(it.path).parent, "$newName.smi")) }
            srtFile?.let { File(it.path).renameTo(File(File(it.path).parent, "$newName.srt")) }
            vttFile?.let { File(it.path).renameTo(File(File(it.path).parent, "$newName.vtt")) }
            ssaFile?.let { File(it.path).renameTo(File(File(it.path).parent, "$newName.ssa")) }
            assFile?.let { File(it.path).renameTo(File(File(it.path).parent, "$newName.ass")) }
        } else {
            val documentFile = MediaUtil.instance.getRootDocumentFile(observer.storageFragment.requireContext())

            // A null root skips all renames, but the list is still reloaded below.
            if (documentFile != null) {
                documentFile.findFile(fullName)?.renameTo("$newName$extension")
                documentFile.findFile("$sanitized.smi")?.renameTo("$newName.smi")
                documentFile.findFile("$sanitized.srt")?.renameTo("$newName.srt")
                documentFile.findFile("$sanitized.vtt")?.renameTo("$newName.vtt")
                documentFile.findFile("$sanitized.ssa")?.renameTo("$newName.ssa")
                documentFile.findFile("$sanitized.ass")?.renameTo("$newName.ass")
            }
        }

        // The reload touches UI, so it is dispatched to Main; await keeps execute suspended until
        // it completes.
        coroutineScope.async(Dispatchers.Main) {
            StorageFragment.reloadList(observer.storageFragment)
        }.await()
    }
}
