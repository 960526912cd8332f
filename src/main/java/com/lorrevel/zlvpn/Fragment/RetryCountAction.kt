/*
 * Confirm action of the retry-count dialog: non-empty text is stored in Constant.retrycount and
 * shown on the list item, and then the dialog closes.
 */
package com.lorrevel.zlvpn.Fragment

import android.text.TextUtils
import com.lorrevel.zlvpn.constant.Constant
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal class RetryCountAction(private val listener: HomeTianClickListener, private val di: QMUIDialog.EditTextDialogBuilder) : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        val text = di.editText.text
        if (!TextUtils.isEmpty(text)) {
            // The value is stored as the raw text and is not parsed here.
            Constant.retrycount = text.toString()
            listener.frame.listitem_retrycount.detailText = "${text}次数"
            dialog!!.dismiss()
        }
    }
}
