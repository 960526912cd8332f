/*
 * Dispatches clicks on HomeFrame's settings items, using each QMUICommonListItemView's orientation
 * value as an action code. Every code first needs a login token; without one, LoginActivity opens.
 * Codes 1 and 5 open other fragments, and 3 checks for or downloads an update. Codes 4 and 6 read
 * values from text dialogs, while 7 and 8 pick from checkable lists. The chosen values are written
 * to Constant and frame fields and echoed in the item's detail text. Any other code does nothing.
 */
package com.lorrevel.zlvpn.Fragment

import android.content.DialogInterface
import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.ui.LoginActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView

class GroupItemClickListener(private val frame: HomeFrame) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks from views of any other type are ignored.
        val itemView = v as? QMUICommonListItemView ?: return
        // the item's orientation value selects the action
        val code = itemView.orientation
        // The token check runs before dispatch, so even an unrecognised code sends a logged-out
        // user to LoginActivity.
        if (TextUtils.isEmpty(Constant.token)) {
            frame.startFragment(LoginActivity())
            return
        }
        if (code == 1) {
            frame.startFragment(NodeFrame())
            return
        }
        if (code == 3) {
            // Until versionf is set, a click only requests version info; a later click downloads
            // from versionResponse's appdownload URL.
            if (!frame.versionf) {
                frame.vPresenter?.send(Constant.adminid.toInt())
                return
            }
            AllenVersionChecker.getInstance()
                .downloadOnly(
                    UIData.create().setDownloadUrl(frame.versionResponse?.data?.appdownload)
                        .setTitle("更新").setContent("修复BUG,更新功能")
                )
                .executeMission(frame.getContext())
            return
        }
        if (code == 4) {
            val builder = QMUIDialog.EditTextDialogBuilder(frame.getContext())
            builder.setPlaceholder("输入秒").setInputType(
                InputType.TYPE_CLASS_TEXT
            ).addAction("取消", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                }
            }).addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    // Empty or non-integer input returns without dismissing, which leaves the
                    // dialog open. A valid entry is stored in milliseconds, so 5 becomes 5000.
                    val text = builder.editText.text
                    if (TextUtils.isEmpty(text)) return
                    val seconds = text.toString().toIntOrNull() ?: return
                    Constant.autotime = seconds * 1000
                    frame.listitem_autotime.setDetailText(text.toString() + "秒")
                    dialog.dismiss()
                }
            }).create().show()
            return
        }
        if (code == 5) {
            frame.startFragment(NodeCachFrame())
            return
        }
        if (code == 6) {
            val builder = QMUIDialog.EditTextDialogBuilder(frame.getContext())
            builder.setPlaceholder("输入次数：")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                    }
                })
                .addAction("确定", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        val text = builder.editText.text
                        if (TextUtils.isEmpty(text)) return
                        // Unlike the seconds dialog, this text is stored exactly as typed, with no
                        // numeric check.
                        Constant.retrycount = text.toString()
                        frame.listitem_retrycount.setDetailText(text.toString() + "次数")
                        dialog.dismiss()
                    }
                })
                .create().show()
            return
        }
        if (code == 7) {
            val listimes = arrayOf<CharSequence>("掉线回本地", "掉线断网", "掉线重连")
            QMUIDialog.CheckableDialogBuilder(frame.getContext())
                .setCheckedIndex(Constant.afterDisvpn)
                .addItems(listimes, object : DialogInterface.OnClickListener {
                    // The chosen index is copied to both frame.listimes and Constant.afterDisvpn,
                    // so the dialog reopens with that option preselected.
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        frame.listimes = which
                        Constant.afterDisvpn = frame.listimes
                        frame.listitem_Offline_setting.setDetailText(listimes[frame.listimes].toString())
                        dialog.dismiss()
                    }
                })
                .create().show()
            return
        }
        if (code == 8) {
            // Labels come from m_servertile, while ids live in m_servertitle_arr; the two lists
            // are joined by title.
            val items: Array<CharSequence> =
                frame.m_servertile.toTypedArray<CharSequence>()
            val servertilebuilder =
                QMUIDialog.CheckableDialogBuilder(frame.getContext())
                    .setCheckedIndex(frame.m_servertile_index)
                    .addItems(
                        items,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                frame.m_servertile_index = which
                                // The loop never breaks, so when several entries share a title the
                                // last one's id wins, and with no match m_servergourpid keeps its
                                // old value. For titles [A, B], choosing index 1 looks up B and
                                // stores B's id.
                                for (datadata in frame.m_servertitle_arr) {
                                    if (datadata.title == frame.m_servertile.get(
                                            which
                                        )
                                    ) {
                                        frame.m_servergourpid = datadata.id
                                    }
                                }
                                frame.listitem_servertile.setDetailText(frame.m_servertile.get(which))
                                dialog.dismiss()
                            }
                        })
            servertilebuilder.create().show()
            return
        }
    }
}
