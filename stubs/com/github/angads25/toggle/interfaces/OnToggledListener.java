// Stand-in for LabeledSwitch (com.github.angads25:toggle), which the registry does not serve.
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
