/*
 * A checked-change listener singleton whose callback takes no action for either state.
 */
package com.lorrevel.zlvpn.Fragment

import android.widget.CompoundButton

internal object HomeTianCheckedListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    }
}
