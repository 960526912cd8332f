// Stand-in for ics-openvpn (de.blinkt.openvpn.core), a VPN engine no registry serves:
// started with a profile (an OpenVPN config), it reports connecting, then connected once the
// profile names a remote; stopVPN reports not connected. No tunnel is made.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class OpenVPNService extends Service implements OpenVPNManagement {
    public static final String EXTRA_PROFILE = "de.blinkt.openvpn.PROFILE";
    public static final long CONNECT_DELAY_MS = 1000;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OpenVPNManagement mManagement;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    /**
     * Returns the local binder for any intent. In ics-openvpn, the service returns it only for its
     * START_SERVICE action and otherwise defers to VpnService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public OpenVPNManagement getManagement() {
        return mManagement;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String profile = intent == null ? null : intent.getStringExtra(EXTRA_PROFILE);
        if (profile == null) return START_NOT_STICKY;
        mManagement = this;
        mHandler.removeCallbacksAndMessages(null);
        VpnStatus.updateStateString("WAIT", "正在连接服务器...", VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        String remote = null;
        for (String line : profile.split("\n")) {
            if (line.startsWith("remote ")) remote = line.substring(7).trim();
        }
        final String server = remote;
        mHandler.postDelayed(() -> {
            if (server == null) {
                VpnStatus.updateStateString("NOPROCESS", "配置中没有服务器", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
            } else {
                VpnStatus.updateStateString("CONNECTED", "已连接 " + server, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
            }
        }, CONNECT_DELAY_MS);
        return START_NOT_STICKY;
    }

    @Override
    public boolean stopVPN(boolean replaceConnection) {
        mHandler.removeCallbacksAndMessages(null);
        mManagement = null;
        VpnStatus.updateStateString("NOPROCESS", "已断开", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
        return true;
    }
}
