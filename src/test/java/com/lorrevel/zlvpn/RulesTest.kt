/*
 * Checks single app rules in isolation, each test after a TestHost reset. HTTP helpers and
 * presenters are run against the test API server, and the test waits until their callbacks or
 * EventBus events have arrived. The VPN config choice, stored preferences and the account-name
 * check are tested directly. The retry interceptor is tested on a bare OkHttp client, and the Room
 * DAOs on a worker thread.
 */
package com.lorrevel.zlvpn

import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.common.UriCommon
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.db.AppDatabase
import com.lorrevel.zlvpn.db.Servercache
import com.lorrevel.zlvpn.db.Serverdb
import com.lorrevel.zlvpn.openvpn.VpnAutoConfig
import com.lorrevel.zlvpn.presenter.InfoPresenterImpl
import com.lorrevel.zlvpn.presenter.ListPresenterImpl
import com.lorrevel.zlvpn.util.RetryAndChangeIpInterceptor
import com.lorrevel.zlvpn.view.ListView
import com.lorrevel.zlvpn.view.UserinfomView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before
    fun setUp() = TestHost.reset()

    @Test
    fun httpTaskCallsSuccessOrFaild() {
        val results = ArrayList<String>()
        // This local subclass records which callback ran; success() also checks that the response
        // body was filled.
        class Task : HttpTask() {
            override fun success() { results.add("success " + response!!.contains("appversion")) }
            override fun faild() { results.add("faild") }
        }
        // The "appupdate/1" reply contains "appversion", so success() records "success true".
        Task().execute(TestHost.api + "appupdate/1")
        TestHost.settle({ results.size == 1 })
        // Port 1 on localhost refuses the connection, which makes the task call faild().
        Task().execute("http://127.0.0.1:1/")
        TestHost.settle({ results.size == 2 })
        assertEquals(listOf("success true", "faild"), results)
    }

    @Test
    fun unknownTokenPostsLoginEventOrPassesRetToView() {
        val events = ArrayList<Int>()
        val subscriber = object {
            @Subscribe
            fun event(e: LgoinEvent) { events.add(e.code) }
        }
        // reset() cleared EventBus's default instance, so only this subscriber sees the events.
        EventBus.getDefault().register(subscriber)
        val info = ArrayList<String>()
        InfoPresenterImpl(object : UserinfomView {
            override fun infoSuccess(result: com.lorrevel.zlvpn.bean.userinfoResponse) { info.add("success") }
            override fun infoFailed(message: String?) { info.add("failed $message") }
            override fun exradiu() { info.add("exradiu") }
            override fun Exradiu_failed(message: String?) { info.add("exradiu failed $message") }
        }).apply {
            // An unknown token must post a LgoinEvent with code 1 and call neither infoSuccess nor
            // infoFailed, since `info` ends up holding only the exradiu failure.
            send("unknown")
            // For a user the server does not know, the server's message is passed on to
            // Exradiu_failed.
            exraiud("nobody01")
        }
        val lists = ArrayList<String>()
        ListPresenterImpl(object : ListView {
            override fun listSuccess(result: com.lorrevel.zlvpn.bean.ListResponse) { lists.add("success") }
            override fun listFailed(status: Int, message: String?) { lists.add("$status $message") }
        }).list("unknown", Constant.serverdt)
        // All three replies are asynchronous, so the test waits until each list has its single
        // entry.
        TestHost.settle({ events.size == 1 && info.size == 1 && lists.size == 1 })
        assertEquals(listOf(1), events)
        assertEquals(listOf("exradiu failed 用户不存在"), info)
        assertEquals(listOf("1401 请重新登陆"), lists)
    }

    @Test
    fun vpnConfigFollowsServerGroup() {
        val config = VpnAutoConfig(RuntimeEnvironment.getApplication())
        config.setSevergroupid(1)
        assertTrue(config.autoConfig.startsWith("# 动态线路"))
        config.setSevergroupid(2)
        assertTrue(config.autoConfig.contains("proto tcp"))
        // Group 1 and group 7 give configs with different headers, and group 2 gives a TCP config.
        config.setSevergroupid(7)
        assertTrue(config.autoConfig.startsWith("# 其他线路"))
    }

    @Test
    fun preferencesAndAccountRule() {
        // 1194 is the value read before anything is stored; the next lines check that stored
        // values read back.
        assertEquals(1194, Constant.port)
        Constant.port = 443
        Constant.serverids = "2"
        assertEquals(443, Constant.port)
        assertEquals("2", Constant.serverids)
        val common = UriCommon()
        // The name must be letters and digits only, 6 to 12 long: "abc12" has 5 characters,
        // "abcdef1234567" has 13, and "abc 123" contains a space.
        assertTrue(common.checkAccountMark("abc123"))
        assertTrue(common.checkAccountMark("ABCdef123456"))
        assertFalse(common.checkAccountMark("abc12"))
        assertFalse(common.checkAccountMark("abcdef1234567"))
        assertFalse(common.checkAccountMark("abc 123"))
    }

    @Test
    fun failedCallMovesToNextHost() {
        // The first host refuses connections, so the interceptor must retry the same path on the
        // next host in the list, the API server, and return its 200 reply.
        val client = OkHttpClient.Builder()
            .addInterceptor(RetryAndChangeIpInterceptor("http://127.0.0.1:1/", listOf("http://127.0.0.1:1", TestHost.api.trimEnd('/')), 0))
            .build()
        client.newCall(Request.Builder().url("http://127.0.0.1:1/appupdate/1").build()).execute().use {
            assertEquals(200, it.code())
            assertTrue(it.body()!!.string().contains("appversion"))
        }
    }

    @Test
    fun roomDaosStoreFindAndDelete() = java.util.concurrent.Executors.newSingleThreadExecutor().submit {
        // reset() cleared the singleton, so this builds a database for this test.
        val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        val cache = db.servercacheDao()
        cache.insert(Servercache().apply { title = "香港01"; server = "hk1.vpn.test"; groupid = 1; port = 1194; id = 101 })
        cache.insert(Servercache().apply { title = "日本01"; server = "jp1.vpn.test"; groupid = 1; port = 1194; id = 102 })
        // getById looks a row up by its title, and gives null when there is no match.
        val found = cache.getById("日本01")!!
        assertEquals("jp1.vpn.test", found.server)
        assertEquals(102, found.id)
        assertNull(cache.getById("上海01"))
        cache.delete(found)
        assertEquals(listOf("香港01"), cache.getAll().map { it.title })
        cache.deleteAdll()
        assertTrue(cache.getAll().isEmpty())

        val servers = db.serverDao()
        // The second row's groupid is left unset; the uid of each row is read back from getAll
        // below.
        servers.insetAll(listOf(Serverdb().apply { title = "a"; groupid = 2 }, Serverdb().apply { title = "b" }))
        val all = servers.getAll()
        assertEquals(listOf("a", "b"), all.map { it.title })
        assertEquals(2, servers.getById(all[0].uid).blockingGet().groupid)
        servers.delete(all[0])
        // Once its row is deleted, the lookup by uid fails instead of giving a result.
        assertTrue(runCatching { servers.getById(all[0].uid).blockingGet() }.isFailure)
    }.get().let { }
}
