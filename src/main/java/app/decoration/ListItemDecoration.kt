/*
 * Leaves a gap under each row of the RecyclerView it decorates.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a one-pixel gap between list rows.
 */
class ListItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rect.set takes left, top, right and bottom, so only the bottom gets one pixel.
        outRect.set(0, 0, 0, 1)
    }
}
