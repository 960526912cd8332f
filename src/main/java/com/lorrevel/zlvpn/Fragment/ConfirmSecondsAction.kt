/*
 * Applies the auto-time value typed into the seconds dialog: it stores the value on Constant,
 * shows it on the frame's list item and closes the dialog, while empty text leaves the dialog
 * open.
 */
package com.lorrevel.zlvpn.Fragment

import android.text.TextUtils
import com.lorrevel.zlvpn.constant.Constant
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal class ConfirmSecondsAction(private val listener: HomeTianClickListener, private val di: QMUIDialog.EditTextDialogBuilder) : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        val text = di.editText.text
        if (!TextUtils.isEmpty(text)) {
            // ignore input that is not a whole number
            val seconds = text.toString().toIntOrNull() ?: return
            // The value is stored in milliseconds, so an input of 5 stores 5000.
            Constant.autotime = seconds * 1000
            listener.frame.listitem_autotime.detailText = "${text}秒"
            dialog!!.dismiss()
        }
    }
}
