/*
 * Checks the app's custom text widgets and setting rows under Robolectric, using the app theme.
 * Each view is built straight from an attribute set made by attrs. The font tests compare the
 * typeface a view picks with the shared typefaces held by WApplication. The setting-row tests
 * check the children and state a row builds in its arrow, radio, switch and plain-background
 * modes. One test instead starts the activity and walks its bottom bar to check the labels' font.
 */
package com.zaltalix.lantevan.component

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.video.startFromLauncher
import application.WApplication
import com.zaltalix.lantevan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanteVanViewsTest {
  private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

  /**
   * Builds an attribute set from pairs of attribute id and string value. With no pairs the set is
   * empty, which is how the tests reach each view's own default font.
   */
  private fun attrs(vararg values: Pair<Int, String>) =
    Robolectric.buildAttributeSet().apply { values.forEach { addAttribute(it.first, it.second) } }.build()

  @Test
  fun fontComesFromTheStyleAttribute() {
    // assertSame checks identity, so the views must reuse WApplication's typeface instances rather
    // than equal copies; the code "bo" gives bold, "l" light, "t" thin and "bl" black, whatever
    // the widget class.
    assertSame(WApplication.boldTypeface, LanteVanTextView(context, attrs(R.attr.fontType to "bo")).typeface)
    assertSame(WApplication.lightTypeface, LanteVanButton(context, attrs(R.attr.fontType to "l")).typeface)
    assertSame(WApplication.thinTypeface, LanteVanEditText(context, attrs(R.attr.fontType to "t")).typeface)
    assertSame(WApplication.blackTypeface, LanteVanCheckbox(context, attrs(R.attr.fontType to "bl")).typeface)
    // An unknown code falls back to regular
    assertSame(WApplication.regularTypeface, LanteVanButton(context, attrs(R.attr.fontType to "x")).typeface)
  }

  @Test
  fun withoutTheAttributeEachViewTakesItsOwnFont() {
    assertSame(WApplication.regularTypeface, LanteVanTextView(context, attrs()).typeface)
    assertSame(WApplication.mediumTypeface, LanteVanButton(context, attrs()).typeface)
    assertSame(WApplication.mediumTypeface, LanteVanEditText(context, attrs()).typeface)
    assertSame(WApplication.demiLightTypeface, LanteVanCheckbox(context, attrs()).typeface)
  }

  @Test
  fun navigationLabelsTakeTheMediumFont() {
    // The started activity's bar, after it has shown the charge item
    val nav = startFromLauncher().get().binding!!.layoutBottom
    val labels = ArrayList<TextView>()
    // Walks the bar depth first, descending into every ViewGroup and keeping each TextView it
    // reaches, so labels nested inside item views are found.
    fun collect(v: View) {
      if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) else if (v is TextView) labels.add(v)
    }
    collect(nav)
    assertEquals(5, nav.menu.size())
    // Guards the loop below: with no labels found, the forEach would pass without checking
    // anything.
    assertTrue(labels.isNotEmpty())
    labels.forEach { assertSame(WApplication.mediumTypeface, it.typeface) }
  }

  @Test
  fun arrowRowShowsTitleContentAndArrow() {
    val row = LanteVanSettingView(context, attrs(R.attr.titleText to "Version", R.attr.contentText to "1.2.5",
      R.attr.fontType to "bo"))
    assertEquals("Version", row.titleView.text.toString())
    assertSame(WApplication.boldTypeface, row.titleView.typeface)
    assertEquals("1.2.5", row.contentView.text.toString())
    assertNotNull(row.imageView.drawable)
    assertEquals(3, row.childCount)
  }

  @Test
  fun radioRowFollowsSetChecked() {
    val row = LanteVanSettingView(context, attrs(R.attr.control to "radio", R.attr.titleText to "A"))
    // The radio itself ignores taps, so its state changes only through setChecked: true turns it
    // on and false turns it off.
    assertFalse(row.radio.isClickable)
    row.setChecked(true)
    assertTrue(row.radio.isChecked)
    row.setChecked(false)
    assertFalse(row.radio.isChecked)
  }

  @Test
  fun switchRowTogglesThroughItsRow() {
    val row = LanteVanSettingView(context, attrs(R.attr.control to "checkbox", R.attr.titleText to "Auto play"))
    row.setChecked(true)
    assertTrue(row.switch.isOn)
    // A tap on the switch is the row's click, which toggles the switch as SettingFragment does
    row.setOnClickListener { row.switch.performClick() }
    val now = SystemClock.uptimeMillis()
    // ACTION_DOWN alone leaves the switch on. Only the following ACTION_UP completes a click,
    // which reaches the row's listener and flips the switch from on to off.
    row.switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    assertTrue(row.switch.isOn)
    row.switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    assertFalse(row.switch.isOn)
  }

  @Test
  fun defaultBackgroundRowBuildsNoChildren() {
    // A row with defaultBackground set builds no child views at all, even when a title is given.
    val row = LanteVanSettingView(context, attrs(R.attr.defaultBackground to "true", R.attr.titleText to "A"))
    assertTrue(row.defaultBackground)
    assertEquals(0, row.childCount)
  }
}
