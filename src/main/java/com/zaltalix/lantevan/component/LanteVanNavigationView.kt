/*
 * Bottom navigation bar that, during construction, walks its view tree depth-first and gives every
 * TextView it finds WApplication.mediumTypeface. Only views that exist when the walk runs are
 * reached. Views added later keep their font unless applyTypeface is called again.
 */
package com.zaltalix.lantevan.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import application.WApplication
import com.google.android.material.bottomnavigation.BottomNavigationView

class LanteVanNavigationView(context: Context, attrs: AttributeSet) : BottomNavigationView(context, attrs) {
  init {
    applyTypeface(this)
  }

  fun applyTypeface(view: View) {
    if (view is ViewGroup) {
      for (i in 0 until view.childCount) {
        val child = view.getChildAt(i)
        applyTypeface(child)
      }
    } else if (view is TextView) {
      view.typeface = WApplication.mediumTypeface
    }
  }
}
