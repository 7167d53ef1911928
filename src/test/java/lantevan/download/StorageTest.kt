/*
 * Exercises the app's storage code under Robolectric with two small content providers registered
 * over test data. MediaProvider answers MediaStore file queries from the shared paths list, and
 * DocumentsProvider answers document-tree queries from the shared children map. Each test fills
 * that shared state and builds the provider, then runs a scan task, the folder and permission
 * check, or a download. Results are compared by name order under the sort setting written to the
 * app preferences. Preferences and StatFs stats are cleared after each test.
 */
package lantevan.download

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import app.parcel.ParcelData
import app.parcel.ParcelData.StorageData
import com.zaltalix.lantevan.R
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/**
 * The library scans (MediaStore below Android 10, the granted document tree from 10), the storage
 * access check that creates the download folder, and the free-space check before downloads. The
 * host's MediaStore and documents provider are small providers over files and ids the test makes.
 */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    /** The MediaStore files table: rows for the given paths, filtered as "_data like %x%". */
    class MediaProvider : ContentProvider() {
        /**
         * Expects a like pattern as the first selection argument and keeps the paths that contain
         * it once the percent signs are trimmed. Row ids are list position plus one, so the first
         * path gets id 1.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("_id", "_data", "_display_name")).apply {
                paths.forEachIndexed { id, path ->
                    if (path.contains(args!![0].trim('%'))) addRow(arrayOf(id + 1L, path, File(path).name))
                }
            }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The external-storage documents: the children of each folder id, and any document itself. */
    class DocumentsProvider : ContentProvider() {
        /**
         * A query whose last segment is "children" lists the children stored for that folder id,
         * and nothing if none are stored. Any other query returns one row for the document itself.
         * Only document ids are returned.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("document_id")).apply {
                val id = DocumentsContract.getDocumentId(uri)
                if (uri.lastPathSegment != "children") addRow(arrayOf(id))
                else children[id]?.forEach { addRow(arrayOf(it)) }
            }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * Shared with the providers, which Robolectric creates itself; tests assign these before
         * building the provider that reads them.
         */
        var paths = listOf<String>()
        var children = mapOf<String, List<String>>()
    }

    private val context = RuntimeEnvironment.getApplication()
    /**
     * This is the tree that grantTree grants and that the expected document URIs are built from.
     */
    private val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Download/lantevan")

    @After
    fun reset() {
        // Sort and filter settings persist in preferences, and registered StatFs figures persist
        // in the shadow. Both are cleared to keep one test's settings out of the next.
        AppUtils.preferences.edit().clear().commit()
        ShadowStatFs.reset()
    }

    @Suppress("UNCHECKED_CAST")
    private fun scan(task: Any) = runBlocking {
        withContext(Dispatchers.IO, task as suspend CoroutineScope.() -> HashMap<String, ArrayList<StorageData>>)
    }

    private fun grantTree() {
        // Registers the documents provider under the external-storage authority and takes read and
        // write permission on the tree, so the app sees a persisted grant for it.
        Robolectric.buildContentProvider(DocumentsProvider::class.java).create("com.android.externalstorage.documents")
        context.contentResolver.takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    @Test
    fun mediaStoreScanSortsMediaAndKeepsOtherFilesApart() {
        val folder = File(Files.createTempDirectory("sd").toFile(), "Download/lantevan").apply { mkdirs() }
        // Each file gets a modification time 60000 ms after the one before, in list order, so the
        // mp4 is the oldest and notes.txt the newest.
        var modified = 1_000_000L
        paths = listOf("Show.S01E01.mp4" to 30, "clip.mkv" to 10, "song.mp3" to 20, "pic.jpg" to 5, "pack.zip" to 1,
            "Show.S01E01.srt" to 2, "notes.txt" to 3).map { (name, size) ->
            File(folder, name).apply { writeBytes(ByteArray(size)); setLastModified(modified); modified += 60_000 }.path
        } + "/elsewhere/other.mp4"
        Robolectric.buildContentProvider(MediaProvider::class.java).create("media")

        // Sort 3: smallest first. Image files hidden by the filter setting.
        AppUtils.preferences.edit().putInt("sort", 3).putBoolean("showImageData", false).commit()
        val all = scan(MediaStoreScanTask(false, null))
        // The order follows sizes of 1, 10, 20 and 30 bytes. pic.jpg, at 5, would fall between but
        // is hidden, and the subtitle and text files go to "etc" rather than "data".
        assertEquals(listOf("pack.zip", "clip.mkv", "song.mp3", "Show.S01E01.mp4"), all["data"]!!.map { it.name })
        assertEquals(listOf("Show.S01E01.srt", "notes.txt"), all["etc"]!!.map { it.name })
        val video = all["data"]!!.last()
        assertEquals(100, video.mediaType)
        assertEquals(30L, video.fileSize)
        // The id is 1 because the mp4 is the first path in the provider's list.
        assertEquals("content://media/external/video/media/1", video.uri)
        // The subtitle beside the video is found even though the name holds other dots.
        assertEquals("Show.S01E01.srt", MediaUtil.instance.findSubtitle(all["etc"]!!, video)!!.name)
        assertNull(MediaUtil.instance.findSubtitle(all["etc"]!!, StorageData("/a/b.c/noext", "noext", 0, 0, "", 104)))

        // Multi-select lists videos only; sort 1: newest first.
        AppUtils.preferences.edit().putInt("sort", 1).commit()
        // Only the two videos remain: clip.mkv, modified at 1060000 ms, comes ahead of the mp4 at
        // 1000000 ms.
        assertEquals(listOf("clip.mkv", "Show.S01E01.mp4"), scan(MediaStoreScanTask(true, null))["data"]!!.map { it.name })
    }

    @Test
    fun treeScanWalksSubfoldersOfTheGrant() {
        // The root holds a video, a subfolder and a text file, and the subfolder holds two media
        // files, so the scan must descend one level.
        children = mapOf(
            "primary:Download/lantevan" to listOf("primary:Download/lantevan/b.mp4", "primary:Download/lantevan/sub", "primary:Download/lantevan/log.txt"),
            "primary:Download/lantevan/sub" to listOf("primary:Download/lantevan/sub/a.mkv", "primary:Download/lantevan/sub/a.mp3"))
        grantTree()
        AppUtils.preferences.edit().putInt("sort", 5).commit()

        val all = scan(SafStorageScanTask(false, null))
        assertEquals(listOf("a.mkv", "a.mp3", "b.mp4"), all["data"]!!.map { it.name })
        // The device path comes from the document id, with the primary volume under
        // /storage/emulated/0. The URI is built against the granted tree.
        assertEquals("/storage/emulated/0/Download/lantevan/sub/a.mkv", all["data"]!![0].path)
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download/lantevan/sub/a.mkv").toString(), all["data"]!![0].uri)
        assertEquals(listOf("log.txt"), all["etc"]!!.map { it.name })
        // With the multi-select flag only the videos stay, so the mp3 is dropped.
        assertEquals(listOf("a.mkv", "b.mp4"), scan(SafStorageScanTask(true, null))["data"]!!.map { it.name })
    }

    @Test
    fun missingAccessCreatesTheDownloadFolderAndAsksForIt() = runBlocking {
        // The app names the device path, and makes the last level itself when Download exists: the
        // Download folder that other tests left on the host is set aside, so MediaStore makes it.
        val folder = File(AppUtils.instance.getStoragePath(), "Download")
        val aside = File(folder.parent, "Download.aside")
        // If the rename fails, the test stops here rather than run with the folder present.
        if (folder.exists()) assertTrue(folder.renameTo(aside))
        try {
            // With no grant yet, the check returns false after inserting the folder through
            // MediaStore and broadcasting a request for write permission. The next two lines read
            // both of these back.
            assertFalse(AppUtils.checkFolderAndPermission(context))
            val insert = shadowOf(context.contentResolver).insertStatements.last()
            assertEquals("Download/lantevan", insert.contentValues.getAsString("relative_path"))
            assertEquals("requestWritePermission", shadowOf(context).broadcastIntents.last().action)
        } finally {
            // Puts the host folder back even when an assertion fails.
            if (aside.exists()) aside.renameTo(folder)
        }

        grantTree()
        assertTrue(AppUtils.checkFolderAndPermission(context))
        // Once the tree is granted, the same check passes and the root document is the tree's own
        // folder document.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download/lantevan"), MediaUtil.instance.getRootDocumentFile(context)!!.uri)
    }

    @Test
    fun downloadsNeedTheFreeSpaceTheyTake() {
        // 100 free blocks of 4096 bytes.
        ShadowStatFs.registerStats("/storage/emulated/0/", 1000, 100, 100)
        // 409600 is 100 × 4096. The file below asks for this plus 1048576 bytes, so it exceeds the
        // free space by exactly 1048576 bytes.
        assertEquals(409600L, DownloadHelper.getAvailableStorage())
        // The grant is given with an empty tree, so the download meets an accessible folder with
        // nothing in it.
        children = mapOf()
        grantTree()

        val big = arrayListOf<ParcelData>(ParcelData.ParsedGenericData("http://127.0.0.1:1/big.mp4", "big.mp4", 409600L + 1048576L, 1, 0, 1))
        val job = CoroutineScope(Dispatchers.IO).launch { with(StartDownloadCoroutine(big, context)) { startDownload() } }
        // Whatever the download posts to the main thread runs only when the main looper is idled,
        // so the loop keeps draining it until the job completes.
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The expected message is the app's download-space string filled with "1MB", matching the
        // 1048576 bytes the file needs beyond the free space.
        assertEquals(String.format(context.getString(R.string.lantevan_download_2), "1MB"), ShadowToast.getTextOfLatestToast())
    }
}
