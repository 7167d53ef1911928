/*
 * Tests the storage list that MainActivity shows on its list tab. Before each test, the local
 * server starts and its address is stored as apiBaseUrl, and a document tree is installed over the
 * emulated storage path. Six files with chosen sizes and ages are then written into the download
 * folder. After each test, the whole /storage tree is removed if this run created it; otherwise
 * only the files whose base name is in bases are removed. Helpers poll the main looper for
 * background results, find a row's binding by file name, click popup menu items, and answer
 * dialogs found by tag.
 */
package app.video

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ItemStorageBinding
import app.parcel.ParcelData.StorageData
import app.storage.StorageAdapter
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.MainActivity
import dialog.LanteVanDialog
import lantevan.download.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import server.LanteVanServer
import java.io.File
import java.time.Duration

/**
 * The library screen from the list tab, over files the test puts in Download/lantevan behind the
 * granted document tree: listing, sort and filter, play (in the app and outside), multi-select,
 * delete and rename with subtitles, help and select-all.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp", shadows = [TreeDocumentsProvider.BundleQueries::class])
class StorageScreenTest {
    private val server = LanteVanServer()
    // The scan takes sizes and dates from the device's storage path, so the documents live there.
    private val storage = File("/storage/emulated/0")
    /**
     * This is evaluated when the instance is built, before start() writes anything, so it records
     * whether /storage existed beforehand.
     */
    private val createdStorage = !File("/storage").exists()
    private val dir = File(storage, "Download/lantevan")
    /**
     * Lists every base name the tests create, including film from the rename and the subtitle
     * folder, so that cleanup catches them.
     */
    private val bases = setOf("movie", "film", "clip", "song", "pic", "pack", "new", "subtitle")
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        server.start(0)
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
        val treeUri = TreeDocumentsProvider.install(storage)
        // streams is called for both subtitle paths before any file is written.
        listOf("movie.srt", "subtitle/movie.vtt").forEach { TreeDocumentsProvider.streams(treeUri, "Download/lantevan/$it") }
        // Ages are subtracted from now in hours; for example, clip.mkv at 30 hours is dated now
        // minus 108,000,000 ms.
        val now = System.currentTimeMillis()
        // name to (size, hours old)
        mapOf("movie.mp4" to (3072 to 2), "movie.srt" to (10 to 2), "clip.mkv" to (1024 to 30),
            "song.mp3" to (2048 to 5), "pic.jpg" to (512 to 1), "pack.zip" to (4096 to 900)).forEach { (name, v) ->
            File(dir, name).apply { writeBytes(ByteArray(v.first)); setLastModified(now - v.second * 3_600_000L) }
        }
    }

    @After
    fun stop() {
        server.stop()
        // Removing /storage only when this run made it leaves any existing folder there holding
        // everything except the test's own files.
        if (createdStorage) File("/storage").deleteRecursively()
        else ours().forEach { File(dir, it).deleteRecursively() }
    }

    /**
     * Names are matched on the text before the first dot, so movie.mp4, movie.srt and the subtitle
     * folder all count; sorting gives a stable order to compare against.
     */
    private fun ours() = dir.list()!!.filter { it.substringBefore('.') in bases }.sorted()

    // Scans, deletes and renames run on other threads; the main looper runs their results.
    private fun waitFor(condition: () -> Boolean) {
        // Allows up to 30 seconds, advancing the main looper 20 ms at a time and sleeping 10 ms
        // between checks; the final assert turns a timeout into a test failure.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /** Starts from the launcher, answers the splash and taps the list tab. */
    private fun openList(): StorageFragment {
        activity = startFromLauncher().get()
        activity.binding!!.layoutBottom.selectedItemId = R.id.btn_list
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.getStorageFragment()!!
        // Five entries are listed, which is the six files minus movie.srt; the first test finds
        // movie.srt in fullList instead.
        waitFor { listed(fragment).size == 5 }
        return fragment
    }

    private fun adapter(fragment: StorageFragment) = fragment.listAdapter

    /**
     * A not-yet-created adapter reads as an empty list, so waits can poll before the first scan
     * finishes.
     */
    private fun listed(fragment: StorageFragment) = adapter(fragment)?.dataList?.map { it.name } ?: emptyList()

    private fun row(fragment: StorageFragment, name: String): ItemStorageBinding {
        val recycler = fragment.binding.recyclerviewList
        // Only laid-out rows have view holders, so this waits until one of them shows the name;
        // the h1600dp height in the config leaves room for every row.
        waitFor { (0 until recycler.childCount).any { (recycler.getChildViewHolder(recycler.getChildAt(it)) as StorageAdapter.StorageViewHolder).binding.textviewContent.text == name } }
        return (0 until recycler.childCount).map { (recycler.getChildViewHolder(recycler.getChildAt(it)) as StorageAdapter.StorageViewHolder).binding }
            .first { it.textviewContent.text == name }
    }

    private fun menu(fragment: StorageFragment, id: Int) {
        fragment.binding.imageviewSetting.performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // The item is clicked through the shadow popup's listener instead of by opening the menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
    }

    private fun answer(tag: String, resultCode: Int, input: String? = null) {
        // The dialog is a fragment found by tag; any input goes into its text field before
        // handleAction receives the code.
        waitFor { activity.supportFragmentManager.findFragmentByTag(tag) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as LanteVanDialog
        input?.let { dialog.view!!.findViewById<TextView>(R.id.edittext_dialog_input)!!.text = it }
        dialog.handleAction(resultCode)
    }

    /**
     * Collects the text of every TextView depth first, so a string can be found wherever it sits
     * in the layout.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun listTabShowsTheFilesWithSizeAgeAndSubtitleBadge() {
        val fragment = openList()
        assertEquals("etc", "movie.srt", adapter(fragment)!!.fullList.single().name)
        val movie = row(fragment, "movie.mp4")
        // 3072 bytes / 1024 gives 3.0, shown with one decimal and KB.
        assertEquals("3.0KB", movie.textviewSize.text.toString())
        assertEquals(activity.getString(R.string.layout_storage_item_5, 2), movie.textviewModified.text.toString())
        // movie.mp4 shares its base name with movie.srt, so it carries the subtitle badge, while
        // clip.mkv has none.
        assertEquals(View.VISIBLE, movie.textviewSubtitle.visibility)
        assertEquals(View.GONE, row(fragment, "clip.mkv").textviewSubtitle.visibility)
        // At 900 hours, pack.zip uses a different age string, with argument 1.
        assertEquals(activity.getString(R.string.layout_storage_item_3, 1), row(fragment, "pack.zip").textviewModified.text.toString())

        // A finished download's "refreshStorage" broadcast reads the folder again.
        File(dir, "new.mp4").writeBytes(ByteArray(1))
        // The file is written before the broadcast, so the rescan the broadcast triggers can list
        // it.
        activity.sendBroadcast(Intent("refreshStorage"))
        waitFor { "new.mp4" in listed(fragment) }
        File(dir, "new.mp4").delete()
    }

    @Test
    fun pullToRefreshStopsItsSpinnerOnAnEmptyFolder() {
        val fragment = openList()
        ours().forEach { File(dir, it).deleteRecursively() }
        // A pull shows the spinner and calls the layout's refresh listener.
        val layout = fragment.binding.refreshLayout
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !layout.isRefreshing }
        assertTrue(listed(fragment).isEmpty())
    }

    @Test
    fun sortOrdersAndFiltersAreAppliedAndKept() {
        val fragment = openList()
        val orders = mapOf(
            R.id.btn_modified_recent to listOf("pic.jpg", "movie.mp4", "song.mp3", "clip.mkv", "pack.zip"),
            R.id.btn_modified_old to listOf("pack.zip", "clip.mkv", "song.mp3", "movie.mp4", "pic.jpg"),
            R.id.btn_size_small to listOf("pic.jpg", "clip.mkv", "song.mp3", "movie.mp4", "pack.zip"),
            R.id.btn_size_large to listOf("pack.zip", "movie.mp4", "song.mp3", "clip.mkv", "pic.jpg"),
            R.id.btn_name_asc to listOf("clip.mkv", "movie.mp4", "pack.zip", "pic.jpg", "song.mp3"),
            R.id.btn_name_des to listOf("song.mp3", "pic.jpg", "pack.zip", "movie.mp4", "clip.mkv"))
        // Recent first is the default, so start from another order.
        for ((id, order) in orders.entries.reversed()) {
            // Taken in reverse, the loop starts at name descending and ends at recent first, which
            // orders by age: pic 1 h, movie 2 h, song 5 h, clip 30 h, pack 900 h.
            menu(fragment, id)
            waitFor { listed(fragment) == order }
        }
        // The last order chosen, recent first, is stored as sort 1.
        assertEquals(1, AppUtils.preferences.getInt("sort", 0))

        menu(fragment, R.id.btn_video)
        // Each filter item toggles one type: video off leaves the image, the audio and the zip.
        waitFor { listed(fragment) == listOf("pic.jpg", "song.mp3", "pack.zip") }
        menu(fragment, R.id.btn_audio)
        menu(fragment, R.id.btn_image)
        // With audio and image also off, only pack.zip, which belongs to none of these types,
        // remains.
        waitFor { listed(fragment) == listOf("pack.zip") }
        menu(fragment, R.id.btn_video)
        // Turning video back on returns both videos in recent-first order.
        waitFor { listed(fragment) == listOf("movie.mp4", "clip.mkv", "pack.zip") }
        // Each toggle is saved on its own, and each default is the opposite of the expected value
        // so that a missing key fails.
        assertFalse(AppUtils.preferences.getBoolean("showAudioData", true))
        assertFalse(AppUtils.preferences.getBoolean("showImageData", true))
        assertTrue(AppUtils.preferences.getBoolean("showVideoData", false))
    }

    @Test
    fun tapHandsTheFileToAnotherAppOrPlaysItInTheApp() {
        val fragment = openList()
        AppUtils.preferences.edit().putBoolean("enableDefaultPlayer", false).commit()
        // With the in-app player off, the tap opens a chooser around an intent that carries the
        // file's tree URI and grants read access.
        row(fragment, "movie.mp4").layoutItem.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(adapter(fragment)!!.dataList.first { it.name == "movie.mp4" }.uri, view.data.toString())
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        AppUtils.preferences.edit().putBoolean("enableDefaultPlayer", true).commit()
        row(fragment, "movie.mp4").layoutItem.performClick()
        // With the in-app player on, the file plays in the app, and movie.srt is attached to it as
        // the subtitle.
        waitFor { activity.getVideoFragment()?.getVideoViewModel()?.infoText?.value == "movie.mp4" }
        val played = activity.getVideoFragment()!!.getVideoViewModel().items.single() as StorageData
        assertEquals("movie.srt", played.subName)
    }

    @Test
    fun severalSelectedFilesPlayAsAPlaylist() {
        val fragment = openList()
        // In multi-select mode taps mark rows, and the left button plays the marked files as a
        // playlist in tap order.
        menu(fragment, R.id.btn_multi_video)
        row(fragment, "clip.mkv").layoutItem.performClick()
        row(fragment, "movie.mp4").layoutItem.performClick()
        waitFor { row(fragment, "movie.mp4").imageviewChecked.visibility == View.VISIBLE }
        fragment.binding.btnLeft.performClick()
        waitFor { activity.getVideoFragment()?.getPlayer()?.mediaItemCount == 2 }
        assertEquals(listOf("clip.mkv", "movie.mp4"), activity.getVideoFragment()!!.getVideoViewModel().items.map { (it as StorageData).name })
        // After playback starts, the list is back at one column.
        assertEquals(1, fragment.listViewModel.columnCount.value)
    }

    @Test
    fun deleteRemovesTheFilesWithTheirSubtitlesAndReloads() {
        // Downloads are queued for two files before the list opens.
        val downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java)!!
        val (movieId, clipId) = listOf("movie.mp4", "clip.mkv").map {
            downloads.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/$it")).setDestinationUri(Uri.fromFile(File(dir, it))))
        }
        val fragment = openList()
        // A long press starts a selection with movie.mp4 and widens the list to 2 columns, and the
        // next tap adds pack.zip.
        row(fragment, "movie.mp4").layoutItem.performLongClick()
        assertEquals(2, fragment.listViewModel.columnCount.value)
        row(fragment, "pack.zip").layoutItem.performClick()
        fragment.binding.btnLeft.performClick()
        // Code 1 confirms the delete dialog.
        answer("frag_delete", 1)
        // The remaining files stay in recent-first order: pic 1 h, song 5 h, clip 30 h. ours()
        // also shows that movie.srt went with movie.mp4.
        waitFor { listed(fragment) == listOf("pic.jpg", "song.mp3", "clip.mkv") }
        assertEquals(listOf("clip.mkv", "pic.jpg", "song.mp3"), ours())
        // Only the queued download of a deleted file is cancelled.
        assertNull(shadowOf(downloads).getRequest(movieId))
        assertNotNull(shadowOf(downloads).getRequest(clipId))
        assertEquals(1, fragment.listViewModel.columnCount.value)
    }

    @Test
    fun renameTakesTheSubtitlesAlong() {
        val fragment = openList()
        menu(fragment, R.id.btn_edit)
        row(fragment, "movie.mp4").layoutItem.performClick()
        // Code 2 closes the dialog without renaming, as the check that follows shows; code 1 then
        // applies the new name.
        answer("frag_rename", 2, "film")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(File(dir, "movie.mp4").exists())
        row(fragment, "movie.mp4").layoutItem.performClick()
        answer("frag_rename", 1, "film")
        waitFor { "film.mp4" in listed(fragment) }
        // The subtitle that shares the base name is renamed to film.srt as well and is still the
        // single fullList entry.
        assertTrue(File(dir, "film.srt").exists())
        assertFalse(File(dir, "movie.mp4").exists() || File(dir, "movie.srt").exists())
        assertEquals("film.srt", adapter(fragment)!!.fullList.single().name)
    }

    @Test
    fun helpDialogAndSelectAll() {
        val fragment = openList()
        fragment.binding.imageviewHelp.performClick()
        // The help dialog's view exists only after the fragment transaction runs, so the test
        // waits for it.
        waitFor { activity.supportFragmentManager.findFragmentByTag("frag_storage_help")?.view != null }
        val help = activity.supportFragmentManager.findFragmentByTag("frag_storage_help")!!.view!!
        assertNotNull(texts(help).firstOrNull { it == activity.getString(R.string.fragment_storage_10) })
        answer("frag_storage_help", 1)

        menu(fragment, R.id.btn_multi_video)
        waitFor { fragment.binding.checkboxAll.visibility == View.VISIBLE }
        fragment.binding.checkboxAll.performClick()
        // Select-all marks the five listed files and expands the panel, and a second click clears
        // the selection.
        assertEquals(5, adapter(fragment)!!.selected.size)
        assertTrue(fragment.listViewModel.expanded.value!!)
        fragment.binding.checkboxAll.performClick()
        assertTrue(adapter(fragment)!!.selected.isEmpty())
    }
}
