/*
 * Text view that turns off extra font padding and takes its typeface from the first attribute in
 * lanteVanTextViewAttrs, falling back to style "r". If the lookup throws, the error is printed and
 * the default typeface stays.
 */
package com.zaltalix.lantevan.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import styleable.ViewAttributes
import lantevan.download.AppUtils

class LanteVanTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
  init {
    val a = context.obtainStyledAttributes(attrs, ViewAttributes.lanteVanTextViewAttrs)
    val fontType =  a.getString(0) ?: "r"
    includeFontPadding = false
    try {
      typeface = AppUtils.instance.getTypefaceByStyle(fontType)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    a.recycle()
  }
}
