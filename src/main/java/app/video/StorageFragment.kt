/*
 * Shows a storage file list in a RecyclerView and switches it among modes held in
 * listViewModel.columnCount: 1 (or any value other than 2–4) browses and opens files, 2 selects
 * items to delete, 3 selects videos to hand to the player, and 4 opens a rename dialog for a
 * tapped item. onCreateView builds the binding, click handlers and the settings popup menu, and
 * onViewCreated observes the view models. The columnCount observer redraws the toolbar and reloads
 * the list on each return to mode 1. Selection lives in the adapter's selected list, which the
 * toolbar buttons, the select-all checkbox and item clicks all read or change. Dialog results
 * return through the selectedPosition and query observers.
 */
package app.video

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.content.edit
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import application.WApplication
import com.zaltalix.lantevan.R
import app.binding.ListBinding
import com.zaltalix.lantevan.activity.MainActivity
import lantevan.download.AppUtils
import lantevan.download.LogEventCoroutine
import lantevan.download.MediaUtil
import app.listener.ChargeEventListener
import app.parcel.ParcelData.ListData
import app.parcel.ParcelData.StorageData
import app.storage.StorageAdapter
import storage.viewmodel.FilterViewModel
import storage.viewmodel.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Also receives list callbacks through ChargeEventListener and serves as the single click listener
 * for six toolbar views.
 */
class StorageFragment : Fragment(), CoroutineScope, ChargeEventListener, View.OnClickListener {
  /**
   * Scoped to the activity, so it outlives this fragment's view; items, selectedItem and videoMode
   * written or read here are shared at activity level.
   */
  private val storageViewModel: SettingsViewModel by activityViewModels()
  /**
   * Scoped to this fragment; holds the mode (columnCount), grouped list data, refreshing and
   * expanded flags, and the delete and rename dialog results.
   */
  val listViewModel: FilterViewModel by viewModels()
  private var viewBinding: ListBinding? = null
  /**
   * Throws once onDestroyView has cleared viewBinding, so use it only while the view exists.
   */
  val binding get() = viewBinding!!
  private var popupMenu: PopupMenu? = null
  /**
   * Null when the view is gone, when no adapter is set, or after the detach listener below clears
   * it, which is why callers use safe calls.
   */
  val listAdapter get() = viewBinding?.recyclerviewList?.adapter as StorageAdapter?

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    val binding: ListBinding =
      DataBindingUtil.inflate(inflater, R.layout.fragment_storage, container, false, null)
    binding.lifecycleOwner = viewLifecycleOwner
    binding.viewModel = listViewModel
    // Dark mode is the default when the preference has never been written.
    binding.isDarkMode = AppUtils.preferenceHandler.getBoolean("useDarkModeTheme", true)
    binding.isRefreshing = false
    viewBinding = binding
    // 콜백 정의
    val views = arrayOf(
      binding.layoutRoot, binding.imageviewSetting, binding.btnLeft,
      binding.btnRight, binding.checkboxAll, binding.imageviewHelp
    )

    // onClick tells these views apart by comparing the clicked view with the binding fields.
    for (view in views) {
      view.setOnClickListener(this)
    }


    binding.recyclerviewList.setHasFixedSize(true)
    val manager = LinearLayoutManager(context).apply {
      // Items are laid out from the bottom up, so the first adapter item sits at the bottom.
      reverseLayout = true
    }
    binding.recyclerviewList.layoutManager = manager
    binding.recyclerviewList.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {}
      // Dropping the adapter on detach makes listAdapter return null until an adapter is set
      // again.
      override fun onViewDetachedFromWindow(v: View) {
        if (binding.recyclerviewList.adapter != null) {
          binding.recyclerviewList.adapter = null
        }
      }
    })
    binding.refreshLayout.setOnRefreshListener {
      // Pull-to-refresh returns to mode 1, whose observer reloads the list.
      listViewModel.columnCount.value = 1
    }

    val wrapper = ContextThemeWrapper(requireContext(), R.style.PopupMenuStyles)
    // Anchored to the settings icon; onClick on imageviewSetting only shows this prebuilt menu.
    val globalMenu = PopupMenu(wrapper, binding.imageviewSetting, Gravity.CENTER)
    globalMenu.menuInflater.inflate(R.menu.menu_storage, globalMenu.menu)
    globalMenu.setOnMenuItemClickListener { item ->
      val prevSort = AppUtils.instance.sortOrder
      when (item!!.itemId) {
        R.id.btn_edit -> {
          listViewModel.columnCount.value = 4
        }

        R.id.btn_multi_video -> {
          // Without the default player, mode 3 is not entered; returning true still consumes the
          // menu click.
          if (!AppUtils.instance.isDefaultPlayerEnabled) {
            val msg = getString(R.string.fragment_storage_5)
            AppUtils.instance.showToast(msg)
            return@setOnMenuItemClickListener true
          }
          listViewModel.columnCount.value = 3
        }

        // Sort codes stored here: 1/2 modified recent/old, 3/4 size small/large, 5/6 name
        // ascending/descending.
        R.id.btn_size_small -> AppUtils.instance.sortOrder = 3
        R.id.btn_size_large -> AppUtils.instance.sortOrder = 4
        R.id.btn_name_asc -> AppUtils.instance.sortOrder = 5
        R.id.btn_name_des -> AppUtils.instance.sortOrder = 6
        R.id.btn_modified_recent -> AppUtils.instance.sortOrder = 1
        R.id.btn_modified_old -> AppUtils.instance.sortOrder = 2
        // Each filter item flips its checkmark, stores the new state under its key and reloads;
        // sortOrder is unchanged, so the reload at the end of the listener does not run a second
        // time.
        R.id.btn_video -> AppUtils.preferenceHandler.edit {
          item.isChecked = !item.isChecked
          putBoolean("showVideoData", item.isChecked)
        }.run { reloadList(this@StorageFragment) }

        R.id.btn_audio -> AppUtils.preferenceHandler.edit {
          item.isChecked = !item.isChecked
          putBoolean("showAudioData", item.isChecked)
        }.run { reloadList(this@StorageFragment) }

        R.id.btn_image -> AppUtils.preferenceHandler.edit {
          item.isChecked = !item.isChecked
          putBoolean("showImageData", item.isChecked)
        }.run { reloadList(this@StorageFragment) }

        R.id.btn_etc -> AppUtils.preferenceHandler.edit {
          item.isChecked = !item.isChecked
          putBoolean("showZipData", item.isChecked)
        }.run { reloadList(this@StorageFragment) }
      }
      if (prevSort != AppUtils.instance.sortOrder) {
        reloadList(this@StorageFragment)
      }
      return@setOnMenuItemClickListener true
    }
    popupMenu = globalMenu
    // Sets the filter checkmarks of the submenu titled "보기" from preferences; the default is true,
    // so with no saved values all four types start checked.
    for (i in 0 until globalMenu.menu.size()) {
      val item = globalMenu.menu.getItem(i)
      if (item.title == "보기") {
        for (j in 0 until item.subMenu?.size()!!) {
          val subItem = item.subMenu?.getItem(j)
          // `continue` skips submenu items that are not filters, leaving their checked state
          // untouched.
          subItem?.isChecked = when (subItem?.itemId) {
            R.id.btn_video -> AppUtils.preferenceHandler.getBoolean("showVideoData", true)
            R.id.btn_audio -> AppUtils.preferenceHandler.getBoolean("showAudioData", true)
            R.id.btn_image -> AppUtils.preferenceHandler.getBoolean("showImageData", true)
            R.id.btn_etc -> AppUtils.preferenceHandler.getBoolean("showZipData", true)
            else -> continue
          }
        }
      }
    }
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    storageViewModel.videoMode.observe(viewLifecycleOwner) {
      // The delayed callback can run after the fragment is detached, so isAdded is checked before
      // requireActivity, which would throw.
      AppUtils.instance.checkHasTransientBarWithDelay(it, 800L) {
        if (isAdded) {
          val appBar = (requireActivity() as MainActivity).binding?.bottomAppBar
          if (it == true) {
            appBar?.performHide()
          } else {
            appBar?.performShow()
          }
        }
      }
    }
    // Only a true value triggers a reload; false is ignored.
    listViewModel.refreshing.observe(viewLifecycleOwner) {
      if (it == true) {
        reloadList(this)
      }
    }
    listViewModel.columnCount.observe(viewLifecycleOwner) {
      with(binding) {
        when (it!!) {
          // Rename mode: no select-all, settings icon hidden, left button reads "완료".
          4 -> {
            checkboxAll.visibility = View.GONE
            imageviewSetting.visibility = View.GONE
            imageviewHelp.visibility = View.VISIBLE
            btnLeft.text = "완료"
            btnRight.visibility = View.VISIBLE
          }

          // Video selection mode: like rename mode but with the select-all checkbox shown.
          3 -> {
            checkboxAll.visibility = View.VISIBLE
            imageviewSetting.visibility = View.GONE
            imageviewHelp.visibility = View.VISIBLE
            btnLeft.text = "완료"
            btnRight.visibility = View.VISIBLE
          }

          // Delete mode: the left button reads "삭제" and opens the delete confirmation.
          2 -> {
            checkboxAll.visibility = View.GONE
            imageviewSetting.visibility = View.GONE
            imageviewHelp.visibility = View.GONE
            btnLeft.text = "삭제"
            btnRight.visibility = View.VISIBLE
          }

          else -> {
            // Back in browse mode (on first show, pull-to-refresh, after a delete) the list is
            // read again. Leaving a selection mode also unchecks select-all.
            reloadList(this@StorageFragment)
            checkboxAll.isChecked = false
            checkboxAll.visibility = View.GONE
            imageviewSetting.visibility = View.VISIBLE
            imageviewHelp.visibility = View.VISIBLE
            btnLeft.text = "설정"
            btnRight.visibility = View.GONE
          }
        }
      }
    }

    // The delete dialog's result (1 deletes the selection) and the rename dialog's result
    // ("<old name>/<new base name>").
    listViewModel.selectedPosition.observe(viewLifecycleOwner, StorageDeleteObserver(this, listViewModel))
    listViewModel.query.observe(viewLifecycleOwner, StorageRenameObserver(this))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The binding and the popup anchored to one of its views are released so nothing keeps the
    // destroyed view hierarchy alive.
    viewBinding = null
    popupMenu = null
  }

  override fun onClick(view: View?) {
    when (view) {
      binding.imageviewHelp -> {
        val dialog = storageViewModel.newInstance(
          getString(R.string.fragment_storage_9), getString(R.string.fragment_storage_10), null, null, 4,
          getString(R.string.fragment_storage_11), 0, true, false
        )
        dialog.isCancelable = true
        dialog.show(parentFragmentManager, "frag_storage_help")
      }

      binding.imageviewSetting -> {
        popupMenu?.show()
      }

      binding.btnLeft -> {
        // Rename mode has no selection, so the left button just behaves like the right one: it
        // clears the selection and returns to mode 1.
        if (listViewModel.columnCount.value == 4) {
          binding.btnRight.performClick()
        } else {
          val adapter = listAdapter ?: return
          if (adapter.selected.isEmpty()) {
            val msg = getString(R.string.fragment_storage_2)
            // Cancelling the previous shared toast keeps repeated taps from queuing messages; the
            // application context keeps the toast from holding this fragment.
            AppUtils.toast?.cancel()
            val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
            AppUtils.toast = toast
            toast.show()
          } else if (listViewModel.columnCount.value == 3) {
            // apply changes the adapter's own item objects, so the selected items themselves carry
            // the matched subtitle name and uri.
            storageViewModel.items.value = ArrayList<app.parcel.ParcelData>(adapter.selected.map { item ->
              item.apply {
                findSubtitle(name)?.let {
                  subName = it.first
                  subPath = it.second
                }
              }
            })
            val msg = getString(R.string.fragment_storage_4)
            AppUtils.toast?.cancel()
            val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
            AppUtils.toast = toast
            toast.show()
            // Returning to mode 1 makes the columnCount observer reload the list.
            listViewModel.columnCount.value = 1
          } else if (listViewModel.columnCount.value == 2) {
            val msg1 = getString(R.string.fragment_storage_3)
            // The format string receives the selection count, e.g. 3 selected items puts 3 into
            // the message.
            val msg2 = String.format(msg1, adapter.selected.size)
            val dialog = storageViewModel.newInstance(
              null, msg2, null, null, 0, null, adapter.selected.size, false, false
            )
            dialog.isCancelable = true
            // The user's choice comes back through selectedPosition, handled by
            // StorageDeleteObserver.
            dialog.show(parentFragmentManager, "frag_delete")
          }
        }
      }

      binding.btnRight -> {
        // Clearing first means mode 1 starts with an empty selection.
        listAdapter?.selected?.clear()
        listViewModel.columnCount.value = 1
      }

      binding.checkboxAll -> {
        listAdapter?.apply {
          val checkState = binding.checkboxAll.isChecked
          selected.clear()
          if (checkState) {
            // Select-all takes every row in dataList; unchecking leaves the selection empty.
            selected.addAll(dataList)
          }
          notifyDataSetChanged()
        }
        // expanded is true only when every row is selected, e.g. 5 rows with 5 selected gives true
        // and 4 gives false; with no adapter the comparison is false.
        listViewModel.expanded.value = (listAdapter?.dataList?.size ?: 0) == listAdapter?.selected?.size
      }
    }
  }

  /**
   * Looks for a subtitle file sharing the media file's base name, e.g. "movie.mp4" gives "movie",
   * which matches "movie.srt" or "movie.ass". When the name has no dot, substring throws and the
   * base name becomes empty.
   */
  fun findSubtitle(name: String): Pair<String, String>? {
    val baseName = try {
      name.substring(
        startIndex = 0, endIndex = name.lastIndexOf(".")
      )
    } catch (e: Exception) {
      ""
    }
    // Only the "etc" group is searched, the first match in that group's order wins, and files
    // whose path contains "/subtitle/" are skipped. The result pairs the subtitle's name with its
    // uri.
    val subItem = listViewModel.groupedItems["etc"]?.firstOrNull {
      (it.name == "$baseName.smi" || it.name == "$baseName.srt"
          || it.name == "$baseName.vtt" || it.name == "$baseName.ass"
          || it.name == "$baseName.ssa") && !it.path.contains("/subtitle/")
    }
    return subItem?.let {
      Pair(it.name, it.uri)
    }
  }

  override fun onHeaderClick(item: ListData) {
  }

  override fun onItemClick(item: StorageData, position: Int) {
    when (listViewModel.columnCount.value) {
      4 -> {
        // The new name entered in this dialog arrives through query, handled by
        // StorageRenameObserver.
        val dialog = storageViewModel.newInstance(
          null, null, item.name, getString(R.string.fragment_storage_6), 1, null, 0, false, false
        )
        dialog.isCancelable = true
        dialog.show(parentFragmentManager, "frag_rename")
      }

      3, 2 -> {
        listAdapter?.toggleSelection(item, position)
        // Same all-selected rule as the select-all checkbox.
        listViewModel.expanded.value =
          if (listAdapter?.dataList?.size ?: 0 == listAdapter?.selected?.size) true
          else false
      }

      else -> {
        // Items with mediaType 100 go to the in-app player when the enableDefaultPlayer preference
        // is on (default true); any other item falls through to an external app chooser.
        if (item.mediaType == 100) {
          if (AppUtils.preferenceHandler.getBoolean("enableDefaultPlayer", true)) {
            //  기본 동영상 플레이어 우선설정
            AppUtils.launchTask(1004)
            findSubtitle(item.name)?.apply {
              item.subName = first
              item.subPath = second
            }
            // Publishing the item with its subtitle attached hands it to whoever observes
            // selectedItem; returning skips the chooser.
            storageViewModel.selectedItem.value = item
            val msg = getString(R.string.fragment_storage_4)
            AppUtils.toast?.cancel()
            val toast = Toast.makeText(WApplication.appContext, msg, Toast.LENGTH_LONG)
            AppUtils.toast = toast
            toast.show()
            return
          }
        }
        // 동영상 플레이어 설정이 아닌 경우 등등 앱 오픈
        CoroutineScope(Dispatchers.Main).launch(block = LogEventCoroutine(1005, "", null, null) as suspend CoroutineScope.() -> Unit)
        val intent = Intent(Intent.ACTION_VIEW)
        // The stored uri string is resolved to a document file, whose uri and MIME type are kept
        // as a pair.
        val uri = MediaUtil.instance.getSingleDocumentFile(
          requireContext(), Uri.parse(item.uri)
        ).run { Pair(uri, type) }
        var type: String? = uri.second
        // A directory MIME type is dropped, so the intent carries only the URI and no type.
        if (DocumentsContract.Document.MIME_TYPE_DIR == type) {
          type = null
        }
        // setDataAndType returns the same Intent, so the flags and the chooser all apply to this
        // one intent; the read-permission flag lets the chosen app open the URI.
        intent.setDataAndType(uri.first, type).apply {
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.run {
          startActivity(
            Intent.createChooser(this, "앱 선택")
          )
        }
      }
    }
  }

  override fun onHeaderItemClick(item: ListData, position: Int) {
  }

  override fun onItemLongClick(item: StorageData, position: Int) {
    // Long press enters delete mode only while isVideoMode is false.
    if (storageViewModel.isVideoMode.not()) {
      // Switching to mode 2 and then toggling the pressed item makes the long-pressed row the
      // first selected one.
      listViewModel.columnCount.value = 2
      listAdapter?.toggleSelection(item, position)
    }
  }

  /**
   * Coroutines launched through this scope run on the main thread.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main

  override fun onPurchase(
    isSuccess: Boolean,
    productId: String,
    price: String,
    isSubscription: Boolean
  ) {
  }

  companion object {
    @JvmField
    val INITIAL_TAB = 0

    @JvmStatic
    fun reloadList(fragment: StorageFragment) =
      synchronized(fragment) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
          LoadListCoroutine(fragment).invokeSuspend()
        }
      }

  }
}
