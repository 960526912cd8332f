/*
 * Drives OpenVPNService. init stores the context and listener and subscribes to VpnStatus,
 * initConnect builds the config text, and connectOrDisconnect starts the service with that text.
 * The calls must come in this order, since connecting returns false while the context or the
 * config is unset. Every state update is passed on to the listener on the main thread.
 */
package com.lorrevel.zlvpn.openvpn

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus

/**
 * 连接 openVPN：按服务器分组取 assets 中的配置，加上服务器、端口、账号和重试次数后交给 OpenVPNService
 */
class OpenVpnConnectWrapper : VpnStatus.StateListener {
    private var mContext: Context? = null
    private var mListener: VpnStateListener? = null
    private var mConfig: String? = null
    private val mHandler = Handler(Looper.getMainLooper())

    interface VpnStateListener {
        fun onStateChange(level: VpnStatus.ConnectionStatus?, message: String?)
    }

    fun init(context: Context, listener: VpnStateListener) {
        mContext = context
        mListener = listener
        VpnStatus.addStateListener(this)
    }

    fun initConnect(server: String, username: String, password: String, groupId: Int, expand: Int, isros: Int, port: Int, retryCount: String) {
        val vpnAutoConfig = VpnAutoConfig(mContext)
        vpnAutoConfig.setSevergroupid(groupId)
        // The text autoConfig returns comes first. Server s, port 443 and retry count 3 then add
        // "remote s 443" and "connect-retry-max 3", followed by the account in an inline
        // auth-user-pass block.
        mConfig = vpnAutoConfig.autoConfig +
                "remote $server $port\n" +
                "connect-retry-max $retryCount\n" +
                "<auth-user-pass>\n$username\n$password\n</auth-user-pass>\n"
    }

    /**
     * Starts the connection and returns whether it started. While connecting or connected it
     * starts nothing and returns false, so the caller disconnects.
     */
    fun connectOrDisconnect(): Boolean {
        val level = VpnStatus.getLevel()
        if (level == VpnStatus.ConnectionStatus.LEVEL_CONNECTED || level == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) return false
        val context = mContext ?: return false
        val config = mConfig ?: return false
        val intent = Intent(context, OpenVPNService::class.java).putExtra(OpenVPNService.EXTRA_PROFILE, config)
        // startService returns null when the service cannot be found, and that gives false here.
        return context.startService(intent) != null
    }

    override fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: VpnStatus.ConnectionStatus?) {
        // The update is posted to the main looper, so the listener runs on the main thread
        // whichever thread reports the state.
        mHandler.post { mListener?.onStateChange(level, logmessage) }
    }
}
