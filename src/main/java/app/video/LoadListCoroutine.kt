/*
 * Loads the scanned storage list into the fragment's RecyclerView. invokeSuspend checks the folder
 * and permission, clears the old adapter, items and decorations, then runs a scan on the IO
 * dispatcher. It stores the resulting map in the view model, attaches a sized adapter and
 * decoration, and stops the refresh spinner. Finally it hands every scanned path to the system
 * media scanner. All state lives in the fragment's binding and listViewModel, so the view changes
 * rely on the calling coroutine being on the main thread.
 */
package app.video

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import app.decoration.ListItemDecoration
import app.parcel.ParcelData
import app.storage.StorageAdapter
import application.WApplication
import lantevan.download.AppUtils
import lantevan.download.MediaStoreScanTask
import lantevan.download.SafStorageScanTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadListCoroutine(private val fragment: StorageFragment) {

    /**
     * Only the scan leaves the caller's dispatcher, so every view change below runs wherever this
     * was called.
     */
    suspend fun invokeSuspend() {
        val context = fragment.requireContext()
        // On a failed check it returns before anything is cleared, so the previous list stays on
        // screen.
        if (!AppUtils.instance.checkFolderAndPermission(context)) {
            return
        }

        fragment.binding.recyclerviewList.adapter = null
        fragment.listViewModel.items.clear()
        // Each load adds one ListItemDecoration, so all existing ones are removed first; otherwise
        // the spacing would stack on every refresh.
        while (fragment.binding.recyclerviewList.itemDecorationCount > 0) {
            fragment.binding.recyclerviewList.removeItemDecorationAt(0)
        }

        // Below Android Q the MediaStore scan runs, otherwise the SAF scan; mode 3 (choosing videos
        // to play) passes true to either.
        val scanMap: HashMap<String, Any?> = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (fragment.listViewModel.sortType.value == 3) {
                withContext(Dispatchers.IO, MediaStoreScanTask(true, null) as suspend CoroutineScope.() -> HashMap<String, Any?>)
            } else {
                withContext(Dispatchers.IO, MediaStoreScanTask(false, null) as suspend CoroutineScope.() -> HashMap<String, Any?>)
            }
        } else {
            if (fragment.listViewModel.sortType.value == 3) {
                withContext(Dispatchers.IO, SafStorageScanTask(true, null) as suspend CoroutineScope.() -> HashMap<String, Any?>)
            } else {
                withContext(Dispatchers.IO, SafStorageScanTask(false, null) as suspend CoroutineScope.() -> HashMap<String, Any?>)
            }
        }
        // A missing "data" entry counts as empty, and the list is left cleared.
        val isEmpty = (scanMap["data"] as Collection<*>?)?.isEmpty() ?: true
        if (isEmpty) {
            fragment.binding.refreshLayout.isRefreshing = false
            return
        }
        // The layout's binding hands the "data" and "etc" lists to the adapter set below.
        @Suppress("UNCHECKED_CAST")
        fragment.listViewModel.items.putAll(scanMap as Map<String, ArrayList<ParcelData.StorageData>>)

        val displayMetrics = context.resources.displayMetrics
        // Item size: 84dp and 137% of it
        val dpPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84f, displayMetrics).toInt()
        // At density 2.0, 84dp gives 168 px, and 168 / 100 * 137 = 230.16 truncates to 230; the
        // adapter takes the height first, then the width.
        val dpPy = (dpPx.toFloat() / 100 * 137).toInt()
        fragment.binding.recyclerviewList.adapter =
            if ((scanMap["data"] as Collection<*>?)?.isEmpty() == false) {
                StorageAdapter(dpPy, dpPx).apply {
                    // Item events from the adapter are delivered to the fragment.
                    listener = fragment
                }
            } else null
        fragment.binding.recyclerviewList.addItemDecoration(ListItemDecoration())
        fragment.binding.refreshLayout.isRefreshing = false

        val paths = ArrayList<String?>()
        (scanMap["data"] as ArrayList<ParcelData.StorageData>?)?.forEach { item -> paths.add(item.path) }
        // The paths are passed through as they are, including any null ones.
        MediaScannerConnection.scanFile(
            WApplication.appContext,
            paths.toTypedArray(),
            null,
            EmptyScanListener
        )

    }

    /**
     * Its callback ignores each completed path, so nothing waits on the media scanner.
     */
    object EmptyScanListener: MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }

    }

}
