/*
 * Shows the purchasable products in a recycler view, and each row calls back into onPurchase.
 * onCreateView inflates the binding, onViewCreated attaches an adapter built from BillingHelper's
 * purchases and sku list, and onDestroyView drops the binding. A purchase logs an attempt event
 * and then checks the server. It then either shows an error toast or starts BillingHelper.purchase
 * on the IO dispatcher.
 */
package app.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ListThemeBinding
import app.decoration.ListItemDecoration
import app.listener.ChargeEventListener
import app.parcel.ParcelData.ListData
import app.parcel.ParcelData.StorageData
import app.storage.ChargeAdapter
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils
import lantevan.download.BillingHelper
import lantevan.download.NetworkManager
import lantevan.download.LogEventCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.viewmodel.SettingsViewModel

class ChargeFragment : Fragment(), ChargeEventListener {

	/**
	 * Scoped to the activity's ViewModelStore, so the host activity and any fragment that requests
	 * it the same way share this instance.
	 */
	val viewModel: SettingsViewModel by createViewModelLazy(SettingsViewModel::class, { requireActivity().viewModelStore }, factoryProducer = { requireActivity().defaultViewModelProviderFactory })
	/**
	 * Set in onCreateView and set to null in onDestroyView, so it is non-null only while the view
	 * exists.
	 */
	var binding: ListThemeBinding? = null

	object NoOpClickListener : View.OnClickListener {

		override fun onClick(view: View?) {
			// Do nothing
		}
	}

	@Override
	override fun onPurchase(
		isPoint: Boolean,
		productId: String,
		price: String,
		refreshAfter: Boolean) {
		// Commas are removed before parsing, so "1,200" becomes 1200. Other characters, such as a
		// currency sign, make toInt throw.
		var price_int = price.replace(",", "").toInt()
		// Non-point purchases log event 2002 with a pass name and point purchases log 2001. For
		// example, a 1200 pass purchase logs bit_in_app_purchase_try_pass_1200.
		if (!isPoint) {
			CoroutineScope(Dispatchers.Default).launch(block = LogEventCoroutine(2002, "bit_in_app_purchase_try_pass_$price_int", null, null) as suspend CoroutineScope.() -> Unit)
		}
		else {
			CoroutineScope(Dispatchers.Default).launch(block = LogEventCoroutine(2001, "bit_in_app_purchase_try_point_$price_int", null, null) as suspend CoroutineScope.() -> Unit)
		}
		// A completion cause that has a message counts as failure: event 2101 is logged and a
		// toast is shown. Any other outcome starts the purchase.
		NetworkManager.isServerAlive().invokeOnCompletion{ error ->
			if (error?.localizedMessage != null) {
				CoroutineScope(Dispatchers.Default).launch(block = LogEventCoroutine(2101, "", null, null) as suspend CoroutineScope.() -> Unit)
				lifecycleScope.launch {
					Toast.makeText(requireContext(), R.string.api_error, Toast.LENGTH_SHORT).show()
				}
			} else {
				viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
					BillingHelper.purchase(requireActivity(), productId, price_int, refreshAfter)
				}
			}
		}
	}

	@Override
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = DataBindingUtil.inflate<ListThemeBinding>(inflater, R.layout.fragment_charge, container, false, null)
		binding!!.setLifecycleOwner(getViewLifecycleOwner())
		binding!!.setDarkMode(AppUtils.preferenceHandler.getBoolean("useDarkModeTheme", true))
		// Setting a listener makes the container clickable, so taps on it are consumed instead of
		// reaching the views underneath.
		binding!!.container.setOnClickListener(NoOpClickListener)
		val view = binding!!.getRoot()
		return view
	}

	@Override
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		if (binding != null) {
			if (binding!!.recyclerView.getItemDecorationCount() > 0) {
				for (i in 0 until binding!!.recyclerView.getItemDecorationCount()) {
					binding!!.recyclerView.removeItemDecorationAt(i)
				}
			}
			binding!!.recyclerView.addItemDecoration(ListItemDecoration())
			binding!!.recyclerView.setHasFixedSize(true)
			binding!!.recyclerView.setLayoutManager(LinearLayoutManager(requireContext()).also { it.isSmoothScrollbarEnabled = true } )
			binding!!.recyclerView.setAdapter(ChargeAdapter(BillingHelper.purchases, BillingHelper.skuList).also { adapter ->
			adapter.listener = (this)
			getString(R.string.layout_charge_5)
		  })
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	/**
	 * Item and header callbacks do nothing on this screen.
	 */
	override fun onItemClick(data: StorageData?, position: Int) {
	}

	override fun onItemLongClick(data: StorageData?, position: Int) {
	}

	override fun onHeaderClick(listData: ListData?) {
	}

	override fun onHeaderItemClick(listData: ListData?, position: Int) {
	}
}
