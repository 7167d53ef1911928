package styleable

import com.zaltalix.lantevan.R

/**
 * The custom views' attribute arrays (res/values/attrs.xml). Each view reads its values by index:
 * index 0 is the font code for the text views; the setting row reads 0 control, 1 content,
 * 2 defaultBackground, 3 title margin, 4 title.
 */
object ViewAttributes {
  @JvmField
  val lanteVanButtonAttrs: IntArray = R.styleable.LanteVanButton
  @JvmField
  val lanteVanCheckboxAttrs: IntArray = R.styleable.LanteVanCheckbox
  @JvmField
  val lanteVanEditTextAttrs: IntArray = R.styleable.LanteVanEditText
  @JvmField
  val lanteVanTextViewAttrs: IntArray = R.styleable.LanteVanTextView
  @JvmField
  val lanteVanSettingViewAttrs: IntArray = R.styleable.LanteVanSettingView
}
