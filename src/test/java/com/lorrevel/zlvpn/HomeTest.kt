/*
 * Robolectric tests that drive the home screen of MainActivity. Each test logs in its own test
 * account, presses buttons, rows and dialogs, and then checks fragment fields and the static
 * Constant values that the screens share. Screens opened with startFragment are looked up by tag,
 * which QMUIFragmentActivity sets to the fragment's simple class name.
 */
package com.lorrevel.zlvpn

import android.widget.Button
import com.lorrevel.zlvpn.Fragment.DtFrame
import com.lorrevel.zlvpn.Fragment.HomeFrame
import com.lorrevel.zlvpn.Fragment.MeFrame
import com.lorrevel.zlvpn.Fragment.NodeFrame
import com.lorrevel.zlvpn.Fragment.Web
import com.lorrevel.zlvpn.bean.VersionResponse
import com.lorrevel.zlvpn.bean.dData
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.ui.LoginActivity
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.scwang.smartrefresh.layout.header.ClassicsHeader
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() = TestHost.reset()

    @Test
    fun firstRunShowsPrivacyTermsThenLoadsHome() {
        TestHost.logIn("home0001", "13910000001")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = find<HomeFrame>(activity.window.decorView)!!
        // the permission request at start cancelled: no results
        activity.onRequestPermissionsResult(1, emptyArray(), IntArray(0))
        assertTrue(latestDialogText().contains("隐私条列"))
        clickDialogButton("确定")
        // Both the node map and Constant.userexp fill asynchronously. settle is given that
        // condition before the asserts below rely on it.
        TestHost.settle({ home.m_map_list.isNotEmpty() && Constant.userexp.isNotEmpty() })
        assertEquals(1, Constant.fwxy)
        // m_map_list is keyed 1 and 2, and key 1 lists both of its nodes in this order.
        assertEquals(setOf(1, 2), home.m_map_list.keys)
        assertEquals(listOf("香港01", "日本01"), home.m_map_list[1]!!.map { it.title })
        assertEquals("无更新，当前版本号:1.0", home.versionDetail.detailText)
        assertTrue(Constant.buyweblink!!.endsWith("/buy?u="))
        val me = find<MeFrame>(activity.window.decorView)!!
        me.mEx.performClick()
        assertEquals(Constant.userexp, me.mEx.detailText)
    }

    @Test
    fun versionRowDownloadsNewerAndRetriesAfterFailure() {
        val (activity, home) = TestHost.openHome("home0002", "13910000002")
        // vFailed and vSuccess are called directly to put the version row into its failed and
        // update states.
        home.vFailed("timeout")
        assertEquals("获取更新数据失败,点击重试", home.versionDetail.detailText)
        // Row 3 is the version row; clicking it after a failure must fetch again until the
        // no-update text comes back.
        row(home, 3).performClick()
        TestHost.settle({ home.versionDetail.detailText.startsWith("无更新") })
        assertEquals("无更新，当前版本号:1.0", home.versionDetail.detailText)

        val download = TestHost.api + "download/zlvpn.apk"
        // Version 1.1 is above the current 1.0, so the row offers the update, and the file from
        // the download URL must be written to filesDir.
        home.vSuccess(VersionResponse(200, dData("zlvpn", "1.1", 1, download, 1, 0, 1), ""))
        assertEquals("服务器有更新，点我下载安装", home.versionDetail.detailText)
        val file = java.io.File(activity.filesDir, "zlvpn.apk")
        TestHost.settle({ file.length() > 0 })
        assertTrue(file.readText().startsWith("zlvpn 1.0"))
    }

    @Test
    fun connectButtonConnectsAndSecondTapDisconnects() {
        val (_, home) = TestHost.openHome("home0003", "13910000003")
        // The first tap starts connecting and checks the switch. After TestHost.finishConnect, the
        // button text, the node name and the server id are checked.
        home.mBtnConnect.performClick()
        TestHost.awaitConnecting(home)
        assertTrue(home.onitemw_connect.switch.isChecked)
        TestHost.finishConnect()
        assertEquals("链接完成,轻触断开", home.mBtnConnect.text)
        assertTrue(Constant.servername in listOf("香港01", "日本01"))
        assertEquals("1", Constant.serverids)

        // A second tap on the same button disconnects and must mark the disconnect as manual.
        home.mBtnConnect.performClick()
        TestHost.settle({ !Constant.connected })
        assertEquals("轻触链接", home.mBtnConnect.text)
        assertEquals(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED, home.connect_status)
        assertTrue(Constant.isManuallydisconnect)
    }

    @Test
    fun connectSwitchChecksIdentityThenConnects() {
        val (_, home) = TestHost.openHome("home0004", "13910000004")
        // Tapping the switch first shows the identity-check text, then connects.
        home.onitemw_connect.switch.performClick()
        assertEquals("正在进行身份验证....", home.onitemw_connect.text)
        TestHost.awaitConnecting(home)
        TestHost.finishConnect()
        assertEquals("链接完成,轻触断开", home.onitemw_connect.text)
        home.onitemw_connect.switch.performClick()
        TestHost.settle({ !Constant.connected })
        assertTrue(Constant.isManuallydisconnect)
    }

    @Test
    fun nodeScreenListsGroupsSearchesAndPicks() {
        val (activity, home) = TestHost.openHome("home0005", "13910000005")
        // Row 1 opens NodeFrame through startFragment, so the test finds it by its class-name tag.
        row(home, 1).performClick()
        TestHost.settle({ activity.supportFragmentManager.findFragmentByTag("NodeFrame")?.view != null })
        val node = activity.supportFragmentManager.findFragmentByTag("NodeFrame") as NodeFrame
        TestHost.settle({ node.mTabSegment.childCount == 2 })
        assertEquals(2, node.pager.adapter!!.count)
        // searchtext and issou are set by hand so that serchticy(1) filters without the search
        // dialog.
        node.searchtext = "日本"
        node.issou = true
        node.serchticy(1)
        assertEquals(listOf("日本01"), node.dtlist.map { it.title })
        val list = find<android.widget.ListView>(node.view!!)!!
        shadowOf(list).populateItems()
        // Picking the first filtered row must set the node row's detail, set
        // Constant.isselectserver to 1, and leave NodeFrame.
        list.adapter.getView(0, null, list).performClick()
        TestHost.settle()
        assertEquals("日本01", home.mnode.detailText)
        assertEquals(1, Constant.isselectserver)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("NodeFrame") == null || !node.isAdded)
    }

    @Test
    fun nodeSearchBeforeLoadThenEmptyQueryReloads() {
        val (activity, home) = TestHost.openHome("home0009", "13910000009")
        val token = Constant.token
        // An unknown token must end in the re-login toast with the refresh header hidden.
        Constant.token = "unknown"
        row(home, 1).performClick()
        TestHost.settle({ ShadowToast.getTextOfLatestToast() == "请重新登陆" })
        val node = activity.supportFragmentManager.findFragmentByTag("NodeFrame") as NodeFrame
        assertEquals(android.view.View.GONE, find<ClassicsHeader>(node.view!!)!!.visibility)
        val search = find<Button>(node.mTopBar) { it.text == "搜索" }!!
        search.performClick()
        enterInDialog("日本")
        // A search before any node data has loaded gives an empty list.
        assertTrue(node.dtlist.isEmpty())

        Constant.token = token
        search.performClick()
        // With the token restored, an empty query reloads both tabs; a later query then filters
        // the loaded nodes.
        enterInDialog("")
        TestHost.settle({ node.mTabSegment.childCount == 2 })
        search.performClick()
        enterInDialog("日本")
        assertEquals(listOf("日本01"), node.dtlist.map { it.title })
        val page = find<DtFrame>(node.view!!)!!
        search.performClick()
        enterInDialog("")
        // Reloading builds a new DtFrame page, and the old page must no longer be registered on
        // EventBus.
        TestHost.settle({ find<DtFrame>(node.view!!) !== page })
        assertEquals(2, node.mTabSegment.childCount)
        assertFalse(EventBus.getDefault().isRegistered(page))
        search.performClick()
        enterInDialog("香港")
        assertEquals(listOf("香港01"), node.dtlist.map { it.title })
    }

    @Test
    fun buyOpensWebWithLinkAndEncryptedUser() {
        val (activity, home) = TestHost.openHome("home0006", "13910000006")
        find<Button>(home.mTopBar) { it.text == "购买" }!!.performClick()
        TestHost.settle()
        val web = activity.supportFragmentManager.findFragmentByTag("Web") as Web
        assertTrue(web.url.startsWith(Constant.buyweblink!!))
        // The part after buyweblink must be Base64 text; only its decoded length of 32 bytes is
        // checked.
        val cipher = java.util.Base64.getDecoder().decode(web.url.removePrefix(Constant.buyweblink!!))
        assertEquals(32, cipher.size)
        assertNotNull(find<android.webkit.WebView>(web.view!!))
    }

    @Test
    fun meTabSwitchesAccount() {
        val (activity, _) = TestHost.openHome("home0007", "13910000007")
        val me = find<MeFrame>(activity.window.decorView)!!
        assertNotNull(find<Button>(me.mTopBar) { it.text == "客服" })
        // The item is picked by its orientation value. Clicking it must finish the activity and
        // start LoginMainActivity.
        find<QMUICommonListItemView>(me.mgrouplistview) { it.orientation == 2 }!!.performClick()
        TestHost.settle()
        assertTrue(activity.isFinishing)
        assertEquals(LoginMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val home = find<HomeFrame>(activity.window.decorView)!!
        // After TestHost.main is paused, stopped and destroyed, HomeFrame must no longer be
        // registered on EventBus.
        TestHost.main.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(home))
    }

    @Test
    fun loginFromHomeWithoutTokenReloadsHome() {
        val (activity, home) = TestHost.openHome("home0008", "13910000008")
        // With an empty token, the connect tap opens the LoginActivity screen instead of
        // connecting.
        Constant.token = ""
        home.mBtnConnect.performClick()
        TestHost.settle()
        val login = activity.supportFragmentManager.findFragmentByTag("LoginActivity") as LoginActivity
        login.mUsername.setText("home0008")
        login.mPassword.setText("secret01")
        // The map is cleared before logging in, so seeing it filled again shows that the login
        // reloaded the home data.
        home.m_map_list.clear()
        login.mLogin.performClick()
        TestHost.settle({ home.m_map_list.isNotEmpty() })
        assertTrue(Constant.token.isNotEmpty())
        assertTrue(!login.isAdded)
        assertEquals(setOf(1, 2), home.m_map_list.keys)
    }
}
