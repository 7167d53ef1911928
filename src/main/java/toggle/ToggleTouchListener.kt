package toggle

import android.view.MotionEvent
import android.view.View

/**
 * Set on a setting row's switch. The switch takes no touch of its own: a tap on it counts as a tap
 * on its row, whose click handler toggles the switch with performClick.
 */
class ToggleTouchListener private constructor() : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_UP) {
      (v.parent as? View)?.performClick()
    }
    return true
  }

  companion object {
    @JvmField
    val instance = ToggleTouchListener()
  }
}
