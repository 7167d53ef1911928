/*
 * When the popup menu closes, reapplies the system bar appearance with light set to false, but
 * only while the view model's UI visibility is View.VISIBLE; null or any other value leaves the
 * bars alone.
 */
package app.video

import android.view.View
import android.widget.PopupMenu
import app.binding.MainFragmentBinding
import lantevan.download.AppUtils

class PlayerMenuDismissListener(
    private val binding: MainFragmentBinding,
    private val fragment: VideoPlayerFragment
) : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu) {
        val visibility = fragment.getVideoViewModel().uiVisibility.value
        if (visibility != null && visibility == View.VISIBLE) {
            AppUtils.instance
                .setSystemBarsLight(fragment.requireActivity().window, binding.root, false)
        }
    }
}
