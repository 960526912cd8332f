// Stand-in for the Shadowsocks SDK (com.github.shadowsocks.utils), a VPN engine no registry serves:
// told each state: 1 connecting, 2 connected, 3 stopping, 0 stopped.
package com.github.shadowsocks.utils;

public interface VpnCallback {
    void callback(int state);
}
