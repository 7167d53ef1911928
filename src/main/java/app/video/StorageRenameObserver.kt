package app.video

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The rename dialog's result, "<old name>/<new base name>": the file and its subtitles are renamed
 * (SubtitleRenameCoroutine), then the list is read again.
 */
class StorageRenameObserver(val storageFragment: StorageFragment) : Observer<String> {
    override fun onChanged(value: String) {
        storageFragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            SubtitleRenameCoroutine(this@StorageRenameObserver, value).execute(this)
        }
    }
}
