/*
 * Clears the recycler view's adapter when the watched view leaves the window; attaching does
 * nothing.
 */
package app.video

import android.view.View
import app.binding.MainFragmentBinding

class RecyclerDetachListener(private val binding: MainFragmentBinding) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        binding.recyclerView.setAdapter(null)
    }
}
