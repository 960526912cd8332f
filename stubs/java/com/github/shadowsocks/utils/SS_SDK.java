// Stand-in for the Shadowsocks SDK (com.github.shadowsocks.utils), a VPN engine no registry serves:
// it holds a profile and switches between stopped and connected, reporting each state. No tunnel.
package com.github.shadowsocks.utils;

import android.content.Context;

public class SS_SDK {
    public static final int STOPPED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int STOPPING = 3;

    private static SS_SDK sInstance;
    private VpnCallback mCallback;
    private int mState = STOPPED;
    private String mHost;

    public static void init(Context context) {
        sInstance = new SS_SDK();
    }

    public static SS_SDK getInstance() {
        return sInstance;
    }

    public void setStateCallback(VpnCallback callback) {
        mCallback = callback;
    }

    public int getVPNstate() {
        return mState;
    }

    public void setProfile(String host, int port, String user, String password, String method) {
        mHost = host;
    }

    public void switchVpn(Context context) {
        if (mState == CONNECTED) {
            report(STOPPING);
            report(STOPPED);
        } else if (mHost != null) {
            report(CONNECTING);
            report(CONNECTED);
        }
    }

    private void report(int state) {
        mState = state;
        if (mCallback != null) mCallback.callback(state);
    }
}
