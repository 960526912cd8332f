// Stand-in for ics-openvpn (de.blinkt.openvpn.core), a VPN engine no registry serves:
// stops the connection.
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    boolean stopVPN(boolean replaceConnection);
}
