package callback

import androidx.fragment.app.DialogFragment

/**
 * Host of the app's dialogs. A dialog reports which button closed it (1 confirm, 2 cancel) and
 * its input text; the host tells the dialogs apart by their fragment tag.
 */
interface DialogResultListener {
    fun onDialogResult(dialog: DialogFragment, resultCode: Int, data: Any)
}
