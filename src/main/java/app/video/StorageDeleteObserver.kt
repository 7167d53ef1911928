package app.video

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.viewmodel.FilterViewModel

/**
 * The delete dialog's result: 1 deletes the selected files with their subtitles
 * (StorageCleanupTask), which then returns the screen to browse mode through viewModel.
 */
class StorageDeleteObserver(val fragment: StorageFragment, val viewModel: FilterViewModel) : Observer<Int> {
    override fun onChanged(value: Int) {
        if (value != 1) return
        val adapter = fragment.listAdapter ?: return
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            with(StorageCleanupTask(ArrayList(adapter.selected), adapter, this@StorageDeleteObserver)) { execute() }
        }
    }
}
