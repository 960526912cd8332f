package com.lorrevel.zlvpn

import android.content.ComponentName
import android.os.Looper
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.db.AppDatabase
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The host's part for tests and the launcher: the API stand-in as its own process (its URL in the
 * zlvpn.api setting), fresh static state per test, and the services Android would start and bind.
 */
object TestHost {
    private val smsLines = LinkedBlockingQueue<String>()
    val api: String by lazy { startApi() }
    var vpnService: OpenVPNService? = null
    var autoService: com.lorrevel.zlvpn.Time.AutoVpnService? = null
    /** The last MainActivity that openHome started, to drive its lifecycle. */
    lateinit var main: org.robolectric.android.controller.ActivityController<MainActivity>

    private fun startApi(): String {
        val process = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ApiServer.java", "0")
            .redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val url = reader.readLine().removePrefix("listening ")
        Thread { reader.lineSequence().forEach { if (it.startsWith("SMS ")) smsLines.add(it) } }.apply { isDaemon = true }.start()
        System.setProperty("zlvpn.api", url)
        return url
    }

    /** Called first in each test, before the app's classes read the setting. */
    fun reset() {
        api
        val bus = EventBus::class.java.getDeclaredField("defaultInstance")
        bus.isAccessible = true
        bus.set(null, null)
        val listeners = VpnStatus::class.java.getDeclaredField("sListeners")
        listeners.isAccessible = true
        (listeners.get(null) as MutableList<*>).clear()
        VpnStatus.updateStateString("NOPROCESS", "", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED)
        val db = AppDatabase::class.java.getDeclaredField("INSTANCE")
        db.isAccessible = true
        db.set(null, null)
        Constant.connected = false
        Constant.isselectserver = 0
        Constant.isManuallydisconnect = false
        Constant.autotime = 60000
        Constant.buyweblink = null
        val service = Robolectric.buildService(OpenVPNService::class.java).create().get()
        vpnService = service
        val app = RuntimeEnvironment.getApplication()
        val vpnIntent = android.content.Intent(app, OpenVPNService::class.java).setAction("de.blinkt.openvpn.START_SERVICE")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpnIntent, vpnIntent.component, service.onBind(null))
        autoService = Robolectric.buildService(com.lorrevel.zlvpn.Time.AutoVpnService::class.java).create().get()
        val autoIntent = android.content.Intent(app, com.lorrevel.zlvpn.Time.AutoVpnService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(autoIntent, autoIntent.component, autoService!!.onBind(autoIntent))
    }

    /** Runs the services the app started, as Android would. */
    fun runStartedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: break
            if (intent.component?.className == OpenVPNService::class.java.name) vpnService!!.onStartCommand(intent, 0, 1)
        }
    }

    /** Registers the user and stores what a login leaves: user, password and token. */
    fun logIn(user: String, mobile: String) {
        register(user, "secret01", mobile)
        Constant.user = user
        Constant.pwd = "secret01"
        Constant.token = Regex("\"jwt\":\"(\\w+)\"").find(get("login/$user/secret01/1"))!!.groupValues[1]
    }

    /** MainActivity with a logged-in user, the privacy terms accepted, Home's data loaded. */
    fun openHome(user: String, mobile: String): Pair<MainActivity, com.lorrevel.zlvpn.Fragment.HomeFrame> {
        logIn(user, mobile)
        Constant.fwxy = 1
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        val home = find<com.lorrevel.zlvpn.Fragment.HomeFrame>(activity.window.decorView)!!
        settle({ home.m_map_list.isNotEmpty() && Constant.buyweblink != null && home.versionDetail.detailText != "正在检查更新..." })
        return activity to home
    }

    /** Runs the services the app starts until Home is connecting to its server. */
    fun awaitConnecting(home: com.lorrevel.zlvpn.Fragment.HomeFrame, timeout: Duration = Duration.ofSeconds(10)) =
        settle({ runStartedServices(); home.connect_status == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET }, timeout)

    /** Lets the VPN stand-in's connect delay pass and waits until the app is connected. */
    fun finishConnect() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OpenVPNService.CONNECT_DELAY_MS))
        settle({ Constant.connected })
    }

    fun get(path: String): String = URL(api + path).readText()

    /** Registers a user on the API stand-in, reading the code it prints as its SMS. */
    fun register(user: String, password: String, mobile: String) {
        get("getcode/$mobile")
        val code = smsLines.poll(10, TimeUnit.SECONDS).split(" ")[2]
        get("reg/$mobile/$user/$password/$code/1")
    }

    fun takeSms(): String? = smsLines.poll(10, TimeUnit.SECONDS)

    /** Runs the main looper while background work (Rx io threads, AsyncTasks) goes on, until `until` holds or the timeout ends (the whole timeout without one). */
    fun settle(until: () -> Boolean = { false }, timeout: Duration = Duration.ofSeconds(10)) {
        val end = System.currentTimeMillis() + timeout.toMillis()
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The first view of type T under root, depth first. */
inline fun <reified T : android.view.View> find(root: android.view.View, noinline where: (T) -> Boolean = { true }): T? =
    findView(root) { it is T && where(it) } as T?

fun findView(root: android.view.View, where: (android.view.View) -> Boolean): android.view.View? {
    if (where(root)) return root
    if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findView(root.getChildAt(i), where)?.let { return it }
    return null
}

/** Home's list row whose orientation value is code. */
fun row(home: com.lorrevel.zlvpn.Fragment.HomeFrame, code: Int) =
    find<com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView>(home.mgrouplistview) { it.orientation == code }!!

/** Clicks the button with this text in the latest dialog. */
fun clickDialogButton(text: String) {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
    find<android.widget.Button>(dialog.window!!.decorView) { it.text == text }!!.performClick()
}

/** Types text into the latest dialog's field and confirms it. */
fun enterInDialog(text: String) {
    find<android.widget.EditText>(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)!!.setText(text)
    clickDialogButton("确定")
}

fun latestDialogText(): String {
    val texts = ArrayList<String>()
    fun walk(v: android.view.View) {
        if (v is android.widget.TextView) texts.add(v.text.toString())
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)
    return texts.joinToString("|")
}
