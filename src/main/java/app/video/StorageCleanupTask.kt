/*
 * Deletes a batch of stored media and their subtitles, then returns the screen to browse mode.
 * execute first removes the downloads for the paths in list and waits 1.5 seconds. It then deletes
 * every item in tracker.selected, plus any matching subtitle found in tracker.fullList. Finally it
 * posts to the view model on the main dispatcher.
 */
package app.video

import android.net.Uri
import android.os.Build
import app.parcel.ParcelData.StorageData
import app.storage.StorageAdapter
import lantevan.download.DownloadHelper
import lantevan.download.MediaUtil
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Worker class to perform cleanup operation on storage items
 */
class StorageCleanupTask(private val list: ArrayList<StorageData>,
						 private val tracker: StorageAdapter,
						 private val observer: StorageDeleteObserver) {

	/**
	 * Declared as a CoroutineScope extension so the closing launch runs in the caller's scope.
	 */
	suspend fun CoroutineScope.execute() {
		DownloadHelper.removeDownloads(observer.fragment.requireContext(), ArrayList(list.map { it.path }))
		delay(1500)
		try {
			val it = tracker.selected.iterator()
			while (it.hasNext()) {
				val current = it.next()
				// Below Android 10, files are deleted through the ContentResolver. From Android 10
				// on, they are deleted through a DocumentFile for the URI.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					observer.fragment.requireContext().contentResolver.delete(Uri.parse(current.uri), null, null)
					MediaUtil.instance.findSubtitle(tracker.fullList, current)?.let {
						observer.fragment.requireContext().contentResolver.delete(Uri.parse(it.uri), null, null)
					}
				}
				else {
					MediaUtil.instance.getSingleDocumentFile(observer.fragment.requireContext(), Uri.parse(current.uri)).delete()
					MediaUtil.instance.findSubtitle(tracker.fullList, current)?.let {
						MediaUtil.instance.getSingleDocumentFile(observer.fragment.requireContext(), Uri.parse(it.uri)).delete()
					}
				}
			}
		} catch (e: Exception) {
		}

		// Reached even if deletion threw partway, so the screen still returns to browse mode (1),
		// which reloads the list.
		launch(Dispatchers.Main) {
			observer.viewModel.columnCount.postValue(1)
		}
	}
}
