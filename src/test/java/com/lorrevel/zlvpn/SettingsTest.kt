/*
 * Exercises Home's settings, favourites, auto mode and drop handling against the test API server.
 * Each test logs a new user in through TestHost.openHome, which waits until Home's server lists,
 * buy link and update check have loaded. The connect helper clicks connect, runs the services the
 * app started until Home shows the connecting state, then lets the VPN service's connect delay
 * pass until Constant.connected is true. VPN drops are produced by posting states through
 * VpnStatus, and background reconnects are awaited with longer timeouts.
 */
package com.lorrevel.zlvpn

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.widget.Button
import android.widget.ListView
import android.widget.RadioButton
import com.lorrevel.zlvpn.Fragment.HomeFrame
import com.lorrevel.zlvpn.Fragment.JtFrame
import com.lorrevel.zlvpn.Fragment.NodeCachFrame
import com.lorrevel.zlvpn.Time.AlarmReceiver
import com.lorrevel.zlvpn.Time.AutoVpnService
import com.lorrevel.zlvpn.constant.Constant
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import de.blinkt.openvpn.core.VpnStatus
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = TestHost.reset()

    /**
     * Must come after openHome, because it needs Home's server data loaded and the services
     * registered by reset().
     */
    private fun connect(home: HomeFrame) {
        home.mBtnConnect.performClick()
        TestHost.awaitConnecting(home)
        TestHost.finishConnect()
    }

    @Test
    fun favouritesSaveListUseAndDelete() {
        val (activity, home) = TestHost.openHome("set00001", "13920000001")
        val save = find<Button>(home.mTopBar) { it.text == "收藏节点" }!!
        // This selects the first node of group 2, the node
        // reconnectingWithAbnormalSwitchChangesLine shows to be 上海01.
        home.event(home.m_map_list[2]!![0])
        save.performClick()
        TestHost.settle({ ShadowToast.getTextOfLatestToast() != null })
        assertEquals("添加收藏完成", ShadowToast.getTextOfLatestToast())
        // Saving the same node a second time is refused with the duplicate toast.
        save.performClick()
        TestHost.settle({ ShadowToast.getTextOfLatestToast() == "收藏重复" })
        assertEquals("收藏重复", ShadowToast.getTextOfLatestToast())
        // This selects the second node of group 1; once the first favourite is deleted, this one
        // is left, as 日本01 at jp1.vpn.test.
        home.event(home.m_map_list[1]!![1])
        save.performClick()
        TestHost.settle({ ShadowToast.getTextOfLatestToast() == "添加收藏完成" })

        // The favourites row, matched by its orientation value of 5, opens NodeCachFrame.
        row(home, 5).performClick()
        TestHost.settle()
        val cach = activity.supportFragmentManager.findFragmentByTag("NodeCachFrame") as NodeCachFrame
        val list = find<ListView>(cach.view!!)!!
        val jt = find<JtFrame>(cach.view!!)!!
        // The favourites load asynchronously, so the test waits until the adapter holds both saved
        // nodes.
        TestHost.settle({ list.adapter?.count == 2 })
        // getView builds a fresh row view for position 0, and its delete button removes that
        // favourite.
        list.adapter.getView(0, null, list).findViewById<Button>(R.id.btnDelete)!!.performClick()
        TestHost.settle({ list.adapter?.count == 1 })
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Clicking the remaining row makes it the current node, closes the favourites frame and
        // unregisters its JtFrame from EventBus.
        list.adapter.getView(0, null, list).performClick()
        TestHost.settle()
        assertEquals("日本01", home.mnode.detailText)
        assertEquals("jp1.vpn.test", Constant.serverip)
        assertFalse(cach.isAdded)
        assertFalse(EventBus.getDefault().isRegistered(jt))
    }

    @Test
    fun settingRowsStoreTheirValues() {
        val (_, home) = TestHost.openHome("set00002", "13920000002")
        row(home, 4).performClick()
        // Non-numeric input leaves the interval at the 60000 ms that reset() set; "30" is stored
        // in milliseconds, 30000, and shown as "30秒".
        enterInDialog("abc")
        assertEquals(60000, Constant.autotime)
        enterInDialog("30")
        assertEquals(30000, Constant.autotime)
        assertEquals("30秒", home.listitem_autotime.detailText)

        row(home, 6).performClick()
        enterInDialog("3")
        // The retry count is stored as the text that was typed.
        assertEquals("3", Constant.retrycount)

        row(home, 7).performClick()
        find<RadioButton>(ShadowDialog.getLatestDialog().window!!.decorView) { it.text == "掉线断网" }!!.performClick()
        // The offline-behaviour choice is stored as code 1 and shown as the row's detail text.
        assertEquals(1, Constant.afterDisvpn)
        assertEquals("掉线断网", home.listitem_Offline_setting.detailText)

        home.listitem_servertile.performClick()
        find<RadioButton>(ShadowDialog.getLatestDialog().window!!.decorView) { it.text == "静态" }!!.performClick()
        // Choosing the static group sets Home's group to 2, so the next connect picks one of that
        // group's lines.
        assertEquals(2, home.m_servergourpid)
        assertEquals("静态", home.listitem_servertile.detailText)
        connect(home)
        assertTrue(Constant.servername in listOf("上海01", "广州01"))
        assertEquals("2", Constant.serverids)

        home.listitem_Abnormal_switch.switch.performClick()
        assertTrue(home.listitem_Abnormal_switch.switch.isChecked)
    }

    @Test
    fun autoSwitchStartsServiceAndAlarmChangesLine() {
        val (activity, home) = TestHost.openHome("set00003", "13920000003")
        connect(home)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The services started by the connect are drained here, so the next started service is the
        // one the switch starts.
        while (app.nextStartedService != null) Unit
        val service = TestHost.autoService!!
        home.mvpntype.switch.performClick()
        TestHost.settle({ activity.isBound })
        // Turning the switch on sets vpntype to 2 and binds the AutoVpnService instance that
        // reset() registered.
        assertEquals(2, Constant.vpntype)
        val started = app.nextStartedService
        assertEquals(AutoVpnService::class.java.name, started.component!!.className)
        assertTrue(activity.myService === service)
        Constant.autotime = 5000
        // With a 5000 ms interval, the start command schedules an alarm aimed at AlarmReceiver.
        service.onStartCommand(started, 0, 1)
        // a sticky restart after the process was killed brings no intent
        (service as android.app.Service).onStartCommand(null, 0, 2)
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent.component!!.className)

        val first = Constant.servername
        Constant.isselectserver = 1
        // The alarm clears isselectserver and starts a reconnect on a group-1 line, which can take
        // up to 15 s.
        AlarmReceiver().onReceive(activity, Intent())
        assertEquals(0, Constant.isselectserver)
        TestHost.awaitConnecting(home, Duration.ofSeconds(15))
        assertTrue(Constant.servername in listOf("香港01", "日本01"))
        // Checks that a line name was already set by the first connect.
        assertNotNull(first)
        TestHost.finishConnect()

        home.mvpntype.switch.performClick()
        TestHost.settle()
        assertEquals(1, Constant.vpntype)
        // After switching back to mode 1, the service must not still be both bound and waiting to
        // start.
        assertFalse(activity.isBound && app.peekNextStartedService() != null)
        // the drop's own reconnect in auto mode waits 5 s on its thread: let it finish here
        TestHost.settle(timeout = Duration.ofSeconds(6))
    }

    @Test
    fun dropWithModeOneTurnsNetworkOff() {
        val (activity, home) = TestHost.openHome("set00004", "13920000004")
        Constant.afterDisvpn = 1
        connect(home)
        // Posting the not-connected state after a connect counts as a drop.
        VpnStatus.updateStateString("NOPROCESS", "dropped", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED)
        TestHost.settle()
        val wifi = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With afterDisvpn set to 1, a drop turns both Wi-Fi and mobile data off.
        assertFalse(wifi.isWifiEnabled)
        val telephony = activity.getSystemService(Context.TELEPHONY_SERVICE) as android.telephony.TelephonyManager
        assertFalse(telephony.isDataEnabled)
    }

    @Test
    fun dropWithModeZeroReconnectsInAutoMode() {
        val (_, home) = TestHost.openHome("set00005", "13920000005")
        connect(home)
        // The switch is set without a click, so nothing here goes through its click handling.
        home.mvpntype.switch.isChecked = true
        VpnStatus.updateStateString("NOPROCESS", "dropped", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED)
        TestHost.awaitConnecting(home, Duration.ofSeconds(15))
        // In auto mode the drop leads to a new connect, which shows as Home's connecting state.
        assertEquals(VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, home.connect_status)
    }

    @Test
    fun reconnectingWithAbnormalSwitchChangesLine() {
        val (activity, home) = TestHost.openHome("set00006", "13920000006")
        // Line changes stop AutoVpnService. Unbinding a connection never bound throws on Android
        // (the app catches it) but calls onServiceDisconnected(null) under Robolectric: bind first.
        activity.StartAutoServerice()
        // The connect below uses 上海01, the first node of group 2.
        home.event(home.m_map_list[2]!![0])
        connect(home)
        assertEquals("上海01", Constant.servername)
        home.listitem_Abnormal_switch.switch.isChecked = true
        // With the abnormal switch on, the reconnecting state makes the app change to another
        // line.
        VpnStatus.updateStateString("RECONNECTING", "reconnecting", VpnStatus.ConnectionStatus.LEVEL_RECONNECTING)
        // Each round runs the services started so far, until the line change has cleared
        // isselectserver and the new connect has begun.
        TestHost.settle({ TestHost.runStartedServices(); Constant.isselectserver == 0 && home.connect_status == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET }, Duration.ofSeconds(15))
        assertTrue(Constant.servername in listOf("香港01", "日本01"))
    }
}
