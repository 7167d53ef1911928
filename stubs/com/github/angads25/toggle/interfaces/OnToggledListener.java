/*
 * Stand-in for com.github.angads25:toggle's OnToggledListener (the library is not served): told
 * when a toggle view is switched by the user.
 */
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
