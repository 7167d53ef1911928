package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.binding.AlertDialogBinding
import app.parcel.ParcelData
import callback.DialogResultListener
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils

/**
 * The app's alert and input dialog (fragment_lantevan_dialog). Its texts, icon and buttons come
 * from the AlertDialogInfo in the "data" argument. A button reports 1 (confirm) or 2 (cancel) to
 * host together with the input text, then closes the dialog; the host tells dialogs apart by tag.
 */
class LanteVanDialog : DialogFragment() {
    @JvmField
    var host: DialogResultListener? = null

    private var darkModeEnabled = AppUtils.preferenceHandler.getBoolean("useDarkModeTheme", true)

    private var binding: AlertDialogBinding? = null

    fun setDarkModeEnabled(enabled: Boolean) {
        darkModeEnabled = enabled
        binding?.setDarkMode(enabled)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: AlertDialogBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_lantevan_dialog, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(this)
        binding.setCallback(arguments?.getParcelable<ParcelData.AlertDialogInfo>("data"))
        binding.setDarkMode(darkModeEnabled)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Called by the binding's buttons: 1 for confirm, 2 for cancel. An input dialog opened on a
     * text (the rename dialog, on a file name) reports "<that text>/<input>".
     */
    fun handleAction(resultCode: Int) {
        val input = binding?.inputText?.text?.toString() ?: ""
        val preset = arguments?.getParcelable<ParcelData.AlertDialogInfo>("data")?.editTextContent
        host?.onDialogResult(this, resultCode, if (preset != null) "$preset/$input" else input)
        dismiss()
    }
}
