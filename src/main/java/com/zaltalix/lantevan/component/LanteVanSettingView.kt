/*
 * Settings row built in code from styled attributes. It holds a white title at the start, an
 * optional control at the end chosen by the control string ("arrow", "radio" or "checkbox"), and
 * optional content text placed just before that control. When defaultBackground is true, only the
 * background colour is set and no child views are created. setChecked passes a checked state to
 * whichever of the radio button or switch was built.
 */
package com.zaltalix.lantevan.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import com.github.angads25.toggle.widget.LabeledSwitch
import com.zaltalix.lantevan.R
import styleable.ViewAttributes
import toggle.ToggleTouchListener
import lantevan.download.AppUtils

class LanteVanSettingView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
  /**
   * Read once from attribute index 2. When it is true, the row gets no children, so every lateinit
   * field below stays unassigned.
   */
  @JvmField
  var defaultBackground = false
  /**
   * At most one of radio, switch and imageView is assigned, chosen by the control attribute.
   * Reading one that was not assigned throws UninitializedPropertyAccessException.
   */
  lateinit var radio: RadioButton
  lateinit var switch: LabeledSwitch
  lateinit var imageView: ImageView
  /**
   * Assigned only when defaultBackground is false. contentView also needs a non-empty content
   * attribute.
   */
  lateinit var titleView: LanteVanTextView
  lateinit var contentView: LanteVanTextView
  init {
    // The indices read below are positions in lanteVanSettingViewAttrs: 0 control, 1 content, 2
    // defaultBackground, 3 margin, 4 title.
    val a = context.obtainStyledAttributes(attrs, ViewAttributes.lanteVanSettingViewAttrs)
    defaultBackground =  a.getBoolean(2, false)
    val title =  a.getString(4) ?: ""
    val content = a.getString(1) ?: ""
    val control = a.getString(0) ?: "arrow"
    // Start margin of the title in dp, default 15, passed through dpToPx before use.
    val margin = a.getFloat(3, 15f)
    if (defaultBackground) {
      setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_background))
    } else {
      setBackgroundColor(ContextCompat.getColor(context, R.color.color_setting_view_background))

      titleView = LanteVanTextView(context, attrs)
      addView(titleView)
      titleView.apply {
        id = View.generateViewId()
        text = title
        setTextSize(14f)
        setTextColor(Color.WHITE)
        val param = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
          topToTop = ConstraintSet.PARENT_ID
          startToStart = ConstraintSet.PARENT_ID
          bottomToBottom = ConstraintSet.PARENT_ID
          marginStart = AppUtils.instance.dpToPx(margin, context)
        }
        layoutParams = param
      }

      // Each branch adds its control and yields its view id, which the content text anchors to
      // later. Any other control string yields 0, which means there is no control.
      val controlId = when (control) {
        "arrow" -> {
          imageView = ImageView(context).apply {
            id = View.generateViewId()
          }

          val iconSize = 8f
          val padding = AppUtils.instance.dpToPx(iconSize, context)
          imageView.apply {
            setImageResource(R.drawable.icon_arrow_white_right)
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
            setPadding(padding, padding, padding, padding)
          }
          addView(imageView)
          // A width and height of 0 mean match-constraint, so the ConstraintSet below sizes the
          // icon.
          imageView.layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            marginEnd = AppUtils.instance.dpToPx(10f, context)
          }

          // The set is cloned after the icon is added so that it captures the icon's params. It
          // then makes the icon square at 80% of the row height and applies the result back to
          // this layout.
          val set = ConstraintSet()
          set.clone(this)
          set.apply {
            setDimensionRatio(imageView.id, "H, 1:1")
            constrainPercentHeight(imageView.id, 0.8f)
            applyTo(this@LanteVanSettingView)
          }
          imageView.id
        }
        "radio" -> {
          // The radio only shows state: it is not clickable, so setChecked is how it changes.
          radio = AppCompatRadioButton(context, null, R.attr.radioButtonStyle).apply {
            id = View.generateViewId()
            isClickable = false
            CompoundButtonCompat.setButtonTintList(this@apply, ColorStateList.valueOf(0xFF888888.toInt()))
          }
          addView(radio)
          // addView has already given the radio default ConstraintLayout params, which is why this
          // cast holds. The params are then centred vertically at the end.
          radio.layoutParams = (radio.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToBottom = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            marginEnd = AppUtils.instance.dpToPx(10f, context)
          }
          radio.id
        }
        "checkbox" -> {
          switch = LabeledSwitch(context, attrs).apply {
            id = View.generateViewId()
            setLabelOn(context.getString(R.string.layout_setting_1))
            setLabelOff(context.getString(R.string.layout_setting_2))
            setTextSize(11)
            setColorBorder(0xB7B7B7)
            setColorOff(ContextCompat.getColor(context, R.color.color_setting_view_background))
            setColorOn(0xB7B7B7)
          }
          addView(switch)
          switch.setOnTouchListener(ToggleTouchListener.instance)
          switch.layoutParams = (switch.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = AppUtils.instance.dpToPx(50f, context)
            height = AppUtils.instance.dpToPx(25f, context)

            topToTop = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            marginEnd = AppUtils.instance.dpToPx(10f, context)
          }
          switch.id
        }
        else -> {
          0
        }
      }

      // Empty or missing content skips this view entirely and leaves contentView unassigned.
      if (content.isNotEmpty()) {
        contentView = LanteVanTextView(context, attrs)
        contentView.apply {
          id = View.generateViewId()
        }
        addView(contentView)
        contentView.apply {
          text = content
          setTextSize(14F)
          gravity = Gravity.CENTER
          setTextColor(Color.WHITE)

          // A height of 0 with top and bottom tied to the parent stretches the text to the row's
          // height, and Gravity.CENTER keeps the text centred inside it.
          val param = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0).apply {
            // Sit left of the control when there is one, else against the parent's end
            if (controlId != 0) {
              endToStart = controlId
            } else {
              endToEnd = ConstraintSet.PARENT_ID
            }
            topToTop = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            marginEnd = AppUtils.instance.dpToPx(10f, context)
          }
          this.layoutParams = param
        }
      }
    }
    a.recycle()
  }

  /**
   * Only the control that exists is updated. With an arrow, no control or defaultBackground true,
   * the call does nothing.
   */
  fun setChecked(isChecked: Boolean) {
    if(this::radio.isInitialized) {
      radio.isChecked = isChecked
    }
    if (this::switch.isInitialized) {
      switch.isOn = isChecked
    }
  }
}
