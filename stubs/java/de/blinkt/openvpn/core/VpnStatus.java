// Stand-in for ics-openvpn (de.blinkt.openvpn.core), a VPN engine no registry serves:
// the connection levels and the listeners told of each state.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_RECONNECTING,
        LEVEL_NOTCONNECTED
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    private static final List<StateListener> sListeners = new CopyOnWriteArrayList<>();
    private static ConnectionStatus sLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static void addStateListener(StateListener listener) {
        // Adding a listener here does not send it the current state, while ics-openvpn calls a new
        // listener at once with the last state.
        if (!sListeners.contains(listener)) sListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        sListeners.remove(listener);
    }

    public static ConnectionStatus getLevel() {
        return sLevel;
    }

    public static void updateStateString(String state, String message, ConnectionStatus level) {
        sLevel = level;
        for (StateListener listener : sListeners) listener.updateState(state, message, 0, level);
    }
}
