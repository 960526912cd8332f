/*
 * Provides one shared dialog action that dismisses the clicked dialog and then posts a new tzEvent
 * on the default EventBus.
 */
package com.lorrevel.zlvpn.Fragment

import com.lorrevel.zlvpn.Bue.tzEvent
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import org.greenrobot.eventbus.EventBus

object TzEventActionListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog!!.dismiss()
        EventBus.getDefault().post(tzEvent())
    }
}
