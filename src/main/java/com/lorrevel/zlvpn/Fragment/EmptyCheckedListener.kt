/*
 * Provides one shared checked-change listener that ignores every event.
 */
package com.lorrevel.zlvpn.Fragment

import android.widget.CompoundButton

object EmptyCheckedListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        //do nothing
    }
}
