/*
 * Saves the chosen offline behaviour: the tapped index goes into the frame's listimes and
 * Constant.afterDisvpn, and its label is shown on the list item, so index 2 shows items[2].
 */
package com.lorrevel.zlvpn.Fragment

import android.content.DialogInterface
import com.lorrevel.zlvpn.constant.Constant

internal class OfflineSettingListener(private val listener: HomeTianClickListener, private val items: Array<String>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        listener.frame.listimes = which
        Constant.afterDisvpn = which
        listener.frame.listitem_Offline_setting.detailText = items[which]
        dialog!!.dismiss()
    }

}
