/*
 * Handles the connect switch on HomeFrame by passing each toggle through a series of gates:
 * network availability, a loaded server list, a forced-update flag and a login token. Only when
 * all of them pass does checking start authentication through infoPresenter.exraiud, and
 * unchecking post openvpnevent. A failed gate resets the switch to unchecked and then reloads
 * data, starts an update download or opens LoginActivity.
 */
package com.lorrevel.zlvpn.Fragment

import android.text.TextUtils
import android.widget.CompoundButton

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.lorrevel.zlvpn.Bue.openvpnevent
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.ui.LoginActivity
import com.lorrevel.zlvpn.util.NetWorkUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView

import de.blinkt.openvpn.core.VpnStatus

import org.greenrobot.eventbus.EventBus

class ConnectCheckedListener(
    private val frame: HomeFrame,
    private val itemwConnect: QMUICommonListItemView
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val connect_status: VpnStatus.ConnectionStatus?
        if (NetWorkUtil.isNetWorkConnected()) {
            // An empty server list means nothing was loaded yet, so the toggle is undone and the
            // load is retried instead of connecting.
            if (frame.m_servertitle_arr.isEmpty()) {
                frame.onitemw_connect.getSwitch().setChecked(false)
                // With a token, the profile and server list are requested again behind the loading
                // dialog; without one, the user is sent to log in first.
                if (!TextUtils.isEmpty(Constant.token)) {
                    frame.infoPresenter?.send(Constant.token)
                    frame.m_tipd?.setTitle("正在加载数据")
                    frame.m_tipd?.show()
                    frame.listPresenter?.list(Constant.token, Constant.serverdt)
                } else {
                    frame.startFragment(LoginActivity())
                }
            } else {
                // An appforce of 1 blocks connecting and starts the download instead; a null
                // response or any other value falls through to the normal path.
                if (frame.versionResponse != null && frame.versionResponse?.data?.appforce == 1) {
                    AllenVersionChecker
                        .getInstance()
                        .downloadOnly(
                            UIData.create().setDownloadUrl(frame.versionResponse?.data?.appdownload)
                                .setTitle("强制更新").setContent("修复BUG,更新功能")
                        )
                        .executeMission(frame.getContext())
                    itemwConnect.getSwitch().setChecked(false)
                } else {
                    // A missing token returns before the connection status is read, so no connect
                    // or disconnect happens without a login.
                    if (TextUtils.isEmpty(Constant.token)) {
                        frame.startFragment(LoginActivity())
                        itemwConnect.getSwitch().setChecked(false)
                        return
                    }
                    connect_status = frame.connect_status
                    // Checking acts only from LEVEL_NOTCONNECTED, so turning the switch on while
                    // already connecting or connected does nothing.
                    if (isChecked) {
                        if (connect_status == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) {
                            frame.onitemw_connect.setText("正在进行身份验证....")
                            frame.infoPresenter?.exraiud(Constant.user)
                        }
                    } else if (!frame.mvpntype.getSwitch().isChecked() && connect_status == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                        // Disconnect is requested only when the mvpntype switch is off and the
                        // tunnel is LEVEL_CONNECTED; the flag records that this disconnect came
                        // from the user.
                        EventBus.getDefault().post(openvpnevent())
                        Constant.isManuallydisconnect = true
                    }
                }
            }
        } else {
            // Without a network, the switch is reset and a dialog lets the user retry once
            // connectivity is back.
            frame.onitemw_connect.getSwitch().setChecked(false)
            QMUIDialog.MessageDialogBuilder(frame.getContext())
                .setTitle("提示")
                .setMessage("由于你选择了断线断网卡，请先打开WI-FI或4G,点击确定重新获取数据")
                .addAction("取消", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog!!.dismiss()
                    }
                }).addAction("确定", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog!!.dismiss()
                        // Confirming sets Constant.fwxy to 1 before running the same reload as the
                        // empty-list path.
                        Constant.fwxy = 1
                        if (!TextUtils.isEmpty(Constant.token)) {
                            frame.infoPresenter?.send(Constant.token)
                            frame.m_tipd?.setTitle("正在加载数据")
                            frame.m_tipd?.show()
                            frame.listPresenter?.list(Constant.token, Constant.serverdt)
                        } else {
                            frame.startFragment(LoginActivity())
                        }
                    }
                }).show()
        }
    }
}
