/*
 * Checkbox that turns off extra font padding and takes its typeface from the first attribute in
 * lanteVanCheckboxAttrs, falling back to style "dl". A failed lookup is printed and ignored, and
 * the styled attributes are always recycled.
 */
package com.zaltalix.lantevan.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import styleable.ViewAttributes
import lantevan.download.AppUtils

class LanteVanCheckbox(context: Context, attrs: AttributeSet) : AppCompatCheckBox(context, attrs) {
    init {
        val a = context.obtainStyledAttributes(attrs, ViewAttributes.lanteVanCheckboxAttrs)
        val fontType =  a.getString(0) ?: "dl"
        includeFontPadding = false
        try {
            typeface = AppUtils.instance.getTypefaceByStyle(fontType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        a.recycle()
    }
}
