/*
 * Routes taps on the home settings list items. Without a stored token, every tap opens the login
 * screen. With a token, the item's orientation value picks the action: open the node or node-cache
 * screen, request or download an update, or open a dialog whose confirm action writes a setting
 * into Constant and onto the frame's list items. The dialog actions receive this listener so they
 * can reach the frame through it.
 */
package com.lorrevel.zlvpn.Fragment

import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.ui.LoginActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView

class HomeTianClickListener(val frame: HomeTianFrame) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v is QMUICommonListItemView) {
            // An empty or null token counts as logged out, whatever item was tapped.
            if (TextUtils.isEmpty(Constant.token)) {
                frame.startFragment(LoginActivity())
            } else {
                // the list items are told apart by their orientation value
                val orientation = v.orientation
                when (orientation) {
                    1 -> frame.startFragment(NodeFrame())
                    3 -> {
                        // Until the frame's versionf flag is set, a tap asks the version presenter
                        // for data; after that, the download URL from the stored versionResponse
                        // is handed to the update checker.
                        if (!frame.versionf) {
                            // The ?. call skips the request when vPresenter is null.
                            frame.vPresenter?.send(Constant.adminid.toInt())
                        } else {
                            AllenVersionChecker
                                    .getInstance()
                                    .downloadOnly(
                                            UIData.create().setDownloadUrl(frame.versionResponse?.data?.appdownload).setTitle("更新").setContent("修复BUG,更新功能"))
                                    .executeMission(frame.context)
                        }
                    }

                    4 -> {
                        // The builder itself is handed to the confirm action, which reads the
                        // typed text from its edit field.
                        val dialogBuilder = QMUIDialog.EditTextDialogBuilder(frame.context)
                        dialogBuilder
                                .setPlaceholder("输入秒")
                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                .addAction("取消", HomeTianCancelAction)
                                .addAction("确定", ConfirmSecondsAction(this, dialogBuilder))
                                .create()
                                .show()
                    }

                    5 -> //节点缓存
                        frame.startFragment(NodeCachFrame())
                    6 -> {

                        val dialogBuild = QMUIDialog.EditTextDialogBuilder(frame.context)
                        dialogBuild
                                .setPlaceholder("输入次数：")
                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                .addAction("取消", HomeTianCancelAction)
                                .addAction("确定", RetryCountAction(this, dialogBuild))
                                .create()
                                .show()
                    }

                    7 -> {
                        val items = arrayOf("掉线回本地", "掉线断网", "掉线重连")
                        QMUIDialog.CheckableDialogBuilder(frame.context)
                                .setCheckedIndex(frame.listimes)
                                .addItems(items, OfflineSettingListener(this, items))
                                .create()
                                .show()
                    }
                    else -> {
                    }
                }
            }
        }
    }


}
