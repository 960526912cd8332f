/*
 * This dialog action is shared by the home settings dialogs and only dismisses the dialog it
 * belongs to.
 */
package com.lorrevel.zlvpn.Fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object HomeTianCancelAction : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog!!.dismiss()
    }
}
