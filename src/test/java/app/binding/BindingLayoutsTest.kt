/*
 * Inflates the app's layouts under Robolectric and checks the text, visibility and colour each
 * binding derives from view models, LiveData and plain variables. It also checks how the generic
 * dialog reports its results to its host. A single FragmentActivity is built lazily, themed before
 * setup, and serves every test as the inflater context, the lifecycle owner and the fragment
 * manager. Each test sets variables and then calls executePendingBindings so that pending
 * expressions are evaluated before the assertions. Every later change to a variable needs another
 * executePendingBindings before its effect shows. The dialog test idles the main looper by hand so
 * that show transactions, clicks and dismissals complete.
 */
package app.binding

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.parcel.ParcelData
import app.storage.StorageAdapter
import callback.DialogResultListener
import com.zaltalix.lantevan.R
import dialog.LanteVanDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.viewmodel.FilterViewModel
import storage.viewmodel.PlayerViewModel
import storage.viewmodel.SettingsViewModel

/**
 * Each screen's layout inflated through DataBindingUtil, as the fragments do, showing the values
 * bound to it; and the generic dialog reporting its buttons and input to its host.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {
    /**
     * The theme is set before setup(), which moves the activity through its start-up lifecycle, so
     * views inflated later use AppTheme.
     */
    private val activity: FragmentActivity by lazy {
        Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    }

    /** Inflated as the fragments do, observing LiveData while the activity is resumed. */
    private fun <T : ViewDataBinding> inflate(layout: Int): T =
        DataBindingUtil.inflate<T>(LayoutInflater.from(activity), layout, null, false)!!.also { it.lifecycleOwner = activity }

    private fun string(id: Int) = activity.getString(id)

    @Test
    fun dialogReportsItsButtonsAndInputToItsHost() {
        // Each result is recorded as the dialog's fragment tag, its result code and its data, so
        // the final assertion checks both dialogs in the order they answered.
        val results = ArrayList<Triple<String?, Int, Any>>()
        val host = object : DialogResultListener {
            override fun onDialogResult(dialog: DialogFragment, resultCode: Int, data: Any) {
                results.add(Triple(dialog.tag, resultCode, data))
            }
        }
        // Shows one dialog under the given tag and idles the main looper so the show transaction
        // commits and the view exists. It then fetches the binding attached to that view.
        fun show(info: ParcelData.AlertDialogInfo, tag: String): AlertDialogBinding {
            // The host is assigned directly, and the info travels in the arguments under the
            // "data" key.
            val dialog = LanteVanDialog().apply { this.host = host; arguments = bundleOf("data" to info) }
            dialog.show(activity.supportFragmentManager, tag)
            shadowOf(Looper.getMainLooper()).idle()
            return DataBindingUtil.getBinding(dialog.requireView())!!
        }
        // Rename form: edit icon, input with hint, default title and the cancel/confirm pair.
        val rename = show(ParcelData.AlertDialogInfo(null, null, "old.mp4", "name", 1, null, null, 0, false, false), "frag_rename")
        assertEquals(string(R.string.layout_dialog_1), rename.captionText.text.toString())
        assertEquals("old.mp4", rename.inputText.text.toString())
        assertEquals(View.VISIBLE, rename.inputText.visibility)
        assertEquals(string(R.string.layout_dialog_3), rename.titleText.text.toString())
        assertEquals(View.GONE, rename.durationText.visibility)
        // The new text is typed before the confirm click, and the reported data joins the original
        // name and the typed one with a slash: "old.mp4/new.mp4" with result code 1.
        rename.inputText.setText("new.mp4")
        rename.currentTimeText.performClick()
        // Delete form: content and count badge, no input; the left button cancels.
        val delete = show(ParcelData.AlertDialogInfo(null, "Delete 3?", null, null, 0, null, null, 3, false, false), "frag_delete")
        assertEquals("Delete 3?", delete.volumeText.text.toString())
        assertEquals("3", delete.speedText.text.toString())
        assertEquals(View.GONE, delete.inputText.visibility)
        // In this binding the left button is titleText; its click reports code 2 with empty data.
        delete.titleText.performClick()
        // Idling lets both dismissals finish, after which no fragment remains in the manager.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Triple("frag_rename", 1, "old.mp4/new.mp4"), Triple("frag_delete", 2, "")), results)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun settingsShowThemeSwitchesFreeSpaceAndVersion() {
        // The view model is created directly, not through a provider; the title is white before
        // useDarkModeTheme is set to false and black after.
        val viewModel = SettingsViewModel()
        val binding = inflate<SettingsBinding>(R.layout.fragment_setting)
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
        // The field names differ from what the fields show: darkModeSetting's content holds the
        // version string and licenseSetting's content holds the current language.
        assertEquals("1.2.5", binding.darkModeSetting.contentView.text.toString())
        assertEquals(viewModel.currentLanguage.value, binding.licenseSetting.contentView.text.toString())
        assertTrue(binding.languageItem.switch.isOn)
        assertEquals(activity.getColor(R.color.color_white), binding.sectionTitle.currentTextColor)
        // Setting a LiveData value only marks the binding dirty; the next executePendingBindings
        // applies it.
        viewModel.useDarkModeTheme.value = false
        binding.executePendingBindings()
        assertEquals(activity.getColor(R.color.color_black), binding.sectionTitle.currentTextColor)
    }

    @Test
    fun storageShowsModeButtonsAndPushesTheGroupsIntoItsAdapter() {
        val viewModel = FilterViewModel()
        val binding = inflate<ListBinding>(R.layout.fragment_storage)
        val adapter = StorageAdapter(100, 60)
        binding.recyclerviewList.layoutManager = LinearLayoutManager(activity)
        binding.recyclerviewList.adapter = adapter
        binding.viewModel = viewModel
        binding.isDarkMode = true
        // With dark mode on and columnCount not yet set, btnLeft stays hidden while the help icon
        // shows.
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.btnLeft.visibility)
        assertEquals(View.VISIBLE, binding.imageviewHelp.visibility)
        // Two columns plus one entry under the "data" group give btnLeft its text and show the
        // select-all checkbox. The binding then pushes that group into the adapter's dataList,
        // while fullList stays empty.
        viewModel.columnCount.value = 2
        val file = ParcelData.StorageData("/Download/lantevan/a.mp4", "a.mp4", 2048L, -1L, "content://a", 100)
        viewModel.groupedItems["data"] = arrayListOf(file)
        binding.executePendingBindings()
        assertEquals(string(R.string.layout_storage_4), binding.btnLeft.text.toString())
        assertEquals(View.VISIBLE, binding.checkboxAll.visibility)
        assertEquals(listOf(file), adapter.dataList)
        assertTrue(adapter.fullList.isEmpty())
        // A row of the list binds through ItemStorageBinding.
        val holder = adapter.onCreateViewHolder(binding.recyclerviewList, 0)
        adapter.onBindViewHolder(holder, 0)
        val row = (holder as StorageAdapter.StorageViewHolder).binding
        assertSame(holder, row.holder)
        assertEquals("a.mp4", row.textviewContent.text.toString())
        // 2048 bytes display as "2.0KB" (2048 / 1024 = 2).
        assertEquals("2.0KB", row.textviewSize.text.toString())
    }

    @Test
    fun storageWithoutViewModelGivesItsAdapterEmptyLists() {
        val binding = inflate<ListBinding>(R.layout.fragment_storage)
        val adapter = StorageAdapter(100, 60)
        binding.recyclerviewList.adapter = adapter
        // invalidateAll forces every expression to run with the view model still null; the
        // adapter's lists come out empty.
        binding.invalidateAll()
        binding.executePendingBindings()
        assertTrue(adapter.dataList.isEmpty() && adapter.fullList.isEmpty())
    }

    @Test
    fun shopRowsShowProductAndBadges() {
        val header = inflate<SectionBinding>(R.layout.item_charge_header)
        // Setting hidden to true hides the header's subtitle.
        header.setHidden(true)
        header.executePendingBindings()
        assertEquals(View.GONE, header.subtitleView.visibility)
        val point = inflate<ItemDetailBinding>(R.layout.item_charge_point)
        // Of the eighteen positional fields, the assertions tie the fourth to the value text, the
        // seventeenth to the title and the last to the subtitle.
        point.setItem(ParcelData.PointShopData(false, "p1000", "1100", "1,000P", 1000, "", 0, "", 0, "", 0, 0,
            true, false, false, false, "1,100", "bonus"))
        point.executePendingBindings()
        assertEquals("1,000P", point.valueView.text.toString())
        assertEquals("1,100", point.titleView.text.toString())
        assertEquals("bonus", point.subtitleView.text.toString())
        assertEquals(View.VISIBLE, point.iconView.visibility)
        assertEquals(View.GONE, point.badgeView.visibility)
        val shop = inflate<ListThemeBinding>(R.layout.fragment_charge)
        shop.setDarkMode(false)
        shop.executePendingBindings()
        // With dark mode off, the charge screen's title is black.
        assertEquals(activity.getColor(R.color.color_black), shop.titleText.currentTextColor)
    }

    @Test
    fun playerShowsTimesPlaylistStateAndHelpStep() {
        val viewModel = PlayerViewModel()
        val binding = inflate<MainFragmentBinding>(R.layout.fragment_new_video)
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
        // A fresh PlayerViewModel shows a zero time as "0:00:00" and, with no items, the empty
        // layout.
        assertEquals("0:00:00", binding.statusText.text.toString())
        assertEquals(View.VISIBLE, binding.emptyLayout.visibility)
        // A first start shows the help at step 1: brightness lit on the left.
        assertEquals(View.VISIBLE, binding.helpDialog.root.visibility)
        // The label of help step 1 is read through the implementation class's mboundView4 field.
        assertEquals("\ubc1d\uae30 \uc870\uc808", (binding.helpDialog as HelpDialogBindingImpl).mboundView4.text.toString())
        // One item gives the page text "1 / 1" and hides the empty layout. Setting helpVisibility
        // to 5 hides the help overlay, and locking hides the top bar.
        viewModel.items.add(ParcelData.StorageData("/a.mp4", "a.mp4", 1L, -1L, "content://a", 100))
        viewModel.helpVisibility.set(5)
        viewModel.isLocked.value = true
        binding.executePendingBindings()
        assertEquals("1 / 1", binding.pageText.text.toString())
        assertEquals(View.GONE, binding.emptyLayout.visibility)
        assertEquals(View.GONE, binding.helpDialog.root.visibility)
        assertEquals(View.GONE, binding.topBar.visibility)
        // The playlist row is bound with no variables set and still has an image on its close
        // button.
        val row = inflate<ThemeToggleBinding>(R.layout.item_playlist)
        row.executePendingBindings()
        assertTrue(row.closeButton.drawable != null)
    }
}
