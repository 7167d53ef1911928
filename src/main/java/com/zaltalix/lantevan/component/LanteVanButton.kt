/*
 * Button that turns off extra font padding and takes its typeface from the first attribute in
 * lanteVanButtonAttrs, falling back to style "m". If the lookup throws, the error is printed and
 * the default typeface stays.
 */
package com.zaltalix.lantevan.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import styleable.ViewAttributes
import lantevan.download.AppUtils

class LanteVanButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {
  init {
    val a = context.obtainStyledAttributes(attrs, ViewAttributes.lanteVanButtonAttrs)
    val fontType =  a.getString(0) ?: "m"
    includeFontPadding = false
    try {
      typeface = AppUtils.instance.getTypefaceByStyle(fontType)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    a.recycle()
  }
}
