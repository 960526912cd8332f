/*
 * Builds the home screen of the VPN client as a custom layout and drives connecting and
 * disconnecting from it. The constructor inflates the layout, creates the presenters and the
 * OpenVPN wrapper, registers with EventBus, then asks for the version check, the user info and the
 * server list; the presenters answer through the view callbacks (infoSuccess, listSuccess,
 * vSuccess and the others). A connect click runs an identity or node-update request, and its
 * success calls OConnect, which picks or reuses a server and starts the wrapper. The wrapper
 * reports back through onStateChange, which updates connect_status and applies the drop policy in
 * Afterdisconnection. Settings and the selected server live in shared Constant fields that the
 * EventBus handlers and these methods read and write.
 */
package com.lorrevel.zlvpn.Fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton

import butterknife.BindView
import butterknife.ButterKnife

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.lorrevel.zlvpn.Bue.HomeEvent
import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.Bue.meEvent
import com.lorrevel.zlvpn.Bue.openRecEvent
import com.lorrevel.zlvpn.Bue.openauto
import com.lorrevel.zlvpn.Bue.openautoframe
import com.lorrevel.zlvpn.Bue.openvpnevent
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.base.QMUIFragment
import com.lorrevel.zlvpn.base.Utils
import com.lorrevel.zlvpn.bean.ListResponse
import com.lorrevel.zlvpn.bean.ListResultResponse
import com.lorrevel.zlvpn.bean.ListServersResponse
import com.lorrevel.zlvpn.bean.VersionResponse
import com.lorrevel.zlvpn.bean.YzmResultResponse
import com.lorrevel.zlvpn.bean.userinfoResponse
import com.lorrevel.zlvpn.common.UriCommon
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.db.AppDatabase
import com.lorrevel.zlvpn.db.Servercache
import com.lorrevel.zlvpn.openvpn.OpenVpnConnectWrapper
import com.lorrevel.zlvpn.presenter.InfoPresenter
import com.lorrevel.zlvpn.presenter.InfoPresenterImpl
import com.lorrevel.zlvpn.presenter.ListPresenter
import com.lorrevel.zlvpn.presenter.ListPresenterImpl
import com.lorrevel.zlvpn.presenter.UpUserNodelPresenter
import com.lorrevel.zlvpn.presenter.UpUserNodelPresenterImpl
import com.lorrevel.zlvpn.presenter.VPresenter
import com.lorrevel.zlvpn.presenter.VPresenterImpl
import com.lorrevel.zlvpn.ui.LoginActivity
import com.lorrevel.zlvpn.view.ListView
import com.lorrevel.zlvpn.view.UpUserNodelView
import com.lorrevel.zlvpn.view.UserinfomView
import com.lorrevel.zlvpn.view.VView
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus

import java.util.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zalredex.Zalredex

/**
 * Is a layout rather than a fragment, so it opens screens through HomeControlListener, and the
 * host must call setHomelListener first. It implements the callbacks of four presenters and the
 * VPN state listener, so every answer from those objects lands directly in this class.
 */
@SuppressLint("ViewConstructor")
class HomeTianFrame(context: Context?, fragment: FragmentManager) : QMUIWindowInsetLayout(context),
        UserinfomView, OpenVpnConnectWrapper.VpnStateListener, VView, UpUserNodelView, ListView {
    /**
     * Assigned in init only after initUI returns, so initUI and anything it calls must not read
     * it.
     */
    var mfragment: FragmentManager
    private var mHomeFrameListener: HomeControlListener? = null
    var listPresenter: ListPresenter? = null
    var infoPresenter: InfoPresenter? = null
    var vPresenter: VPresenter? = null
    var mUpUserNodelPresenter: UpUserNodelPresenter? = null
    /**
     * Set only by vSuccess when the server reports a newer version. While it is non-null and
     * appforce is 1, connect clicks start a forced download instead of connecting.
     */
    var versionResponse: VersionResponse? = null
    var isfpos = 0
    var mdata: List<ListResultResponse>? = null
    var listimes = 0
    @BindView(R.id.topbar)
    lateinit var mTopBar: QMUITopBar

    @BindView(R.id.groupListView)
    lateinit var mgrouplistview: QMUIGroupListView
    @BindView(R.id.mBtnConnect)
    lateinit var mBtnConnect: ImageButton
    val handle: Handler = object : Handler() {}
    var m_connecting = false
    @Volatile var connect_status = ConnectionStatus.LEVEL_NOTCONNECTED
    var openvpn: OpenVpnConnectWrapper? = null
    lateinit var onitemw_connect: QMUICommonListItemView
    lateinit var mvpntype: QMUICommonListItemView
    lateinit var mnode: QMUICommonListItemView
    /**
     * Loading dialog shown while the server list loads; it is closed by listSuccess or listFailed.
     */
    var m_tipd:QMUITipDialog?=null
    var m_servertitle_arr: MutableList<ListServersResponse> = mutableListOf()
    var m_servertile: MutableList<String> = mutableListOf() // 服务器标题
    /**
     * Maps a group id to the servers of that group and is rebuilt by listSuccess. A key is added
     * only when the group has at least one server, so every stored array is non-empty. OConnect
     * treats an empty map as "list not loaded" and refuses to connect.
     */
    var m_map_list: MutableMap<Int, Array<ListResultResponse>> = mutableMapOf()
    /**
     * Scratch buffer for listSuccess. The map stores array copies, so clearing this buffer for the
     * next group leaves earlier entries intact.
     */
    var dtlist: MutableList<ListResultResponse> = mutableListOf()
    var jtlist: MutableList<ListResultResponse> = mutableListOf()
    /**
     * Key that OConnect uses for the random pick; it starts as the same Constant.serverdt that is
     * passed to listPresenter.list.
     */
    var m_servergourpid: Int = Constant.serverdt // 服务器分组ID

    lateinit var listitem_autotime: QMUICommonListItemView
    lateinit var listitem_retrycount: QMUICommonListItemView
    lateinit var listitem_Offline_setting: QMUICommonListItemView
    lateinit var listitem_Abnormal_switch: QMUICommonListItemView

    lateinit var listitem_servertile: QMUICommonListItemView

    lateinit var versionDetail: QMUICommonListItemView

    /**
     * Becomes true after vFailed and false after a check that finds no update.
     */
    var versionf = false // 检查失败
    var m_servertile_index: Int = 0

    init {
        val rootView = LayoutInflater.from(context).inflate(layoutResId, this)
        ButterKnife.bind(this)
        initUI(rootView)
        this.mfragment = fragment

    }

    /**
     * Creates the presenters and the VPN wrapper before registering with EventBus, so event
     * handlers find them set. initGroupListView runs first, so when a token exists the click
     * listener below replaces its mBtnConnect listener. Without a token, that earlier listener
     * stays and a login screen is opened once the view is attached.
     */
    fun initUI(v: View) {
        listPresenter = ListPresenterImpl(this)
        infoPresenter = InfoPresenterImpl(this) // 创建登陆控制器
        vPresenter = VPresenterImpl(this) // 检查更新
        mUpUserNodelPresenter=UpUserNodelPresenterImpl(this)
        openvpn = OpenVpnConnectWrapper() // 实例化openVPN
        openvpn?.init(context, this) // 初始化
        this.m_tipd = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("加载数据").create() // 加载框


        // 注册接收消息
        EventBus.getDefault().register(this)
        initToBar()
        initGroupListView()
        //检查更新
        vPresenter?.send(Integer.parseInt(Constant.adminid))
        // 加载一次userinfo
        if (!TextUtils.isEmpty(Constant.token)){


        // The info and list requests run side by side; the loading dialog is closed by the list
        // callbacks, not by the info callbacks.
        infoPresenter?.send(Constant.token)
        m_tipd?.setTitle("正在加载数据");m_tipd?.show()
        listPresenter?.list(Constant.token,Constant.serverdt)
        // When not connected, this starts the identity check: its success (exradiu) calls
        // OConnect, and its failure resets the status text. In any other status the click only
        // disconnects, and only when auto-switch is off and the link is up. While connecting, or
        // with auto-switch on, the click does nothing.
        mBtnConnect.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (versionResponse!=null){
                    // A forced update blocks connecting: the download starts and the click ends
                    // here.
                    if (versionResponse?.data?.appforce==1){
                        AllenVersionChecker
                                .getInstance()
                                .downloadOnly(UIData.create().setDownloadUrl(versionResponse?.data?.appdownload).setTitle("强制更新").setContent("修复BUG,更新功能"))
                                .executeMission(context)
                        return
                    }
                }
                if (TextUtils.isEmpty(Constant.token)){
                    startFragment(LoginActivity())
                    return
                }

                if (connect_status == ConnectionStatus.LEVEL_NOTCONNECTED){ // 如果是未连接
                    onitemw_connect.setText("正在进行身份验证....")
                    infoPresenter?.exraiud(Constant.user)
                }else{

                    val box = mvpntype.switch;
                    // 如果没有开启自动切换并且已连接
                    if (!box.isChecked && connect_status==ConnectionStatus.LEVEL_CONNECTED){
                        EventBus.getDefault().post(openvpnevent())
                        // Marks the drop as manual, so Afterdisconnection skips its recovery and
                        // the RECONNECTING branch skips line switching.
                        Constant.isManuallydisconnect=true
                    }



                }


            }
        })



        }else{
            // Posted: the listener that opens it is set only after construction.
            post { startFragment(LoginActivity()) }
        }








    }

    /**
     * The buy link starts from Constant.buyweblink, which infoSuccess replaces with the server's
     * value. The service button opens nothing until infoSuccess has stored Constant.infodata.
     */
    private fun initToBar() {
        mTopBar.setTitle("首页")
        mTopBar.addLeftTextButton("购买", 0).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val frame=Web()
                // The user name is appended encrypted by Zalredex, not in plain form.
                frame.url=Constant.buyweblink + Zalredex.cbcEncrypt(Constant.user.toByteArray())
                startFragment(frame)
            }
        })
        mTopBar.addRightTextButton("客服", 0).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val frame=Web()
                if (Constant.infodata!=null){
                    frame.url=Constant.infodata!!.data.userweb.webkflink
                    startFragment(frame)
                }
            }
        })


    }

    /**
     * When no listener has been set, the request is dropped.
     */
    fun startFragment(fragment: QMUIFragment) {
        mHomeFrameListener?.startFragment(fragment)
    }


    /**
     * Builds the rows and three sections. Only the connection row, the server row and the two
     * drop-setting rows are placed in sections. The other rows, including mvpntype and
     * listitem_Abnormal_switch, are configured and their switch states are read elsewhere, but
     * they are not added to any section. The row click listeners are empty; behaviour comes from
     * the switch listeners and the connect button.
     */
    @SuppressLint("WrongConstant")
    private fun initGroupListView() {
        onitemw_connect = mgrouplistview.createItemView("未连接")
        onitemw_connect.detailText = ""
        onitemw_connect.orientation = 10
        mnode = mgrouplistview.createItemView("选择服务器:")
        mnode.detailText = "点我获取"
        mnode.orientation = QMUICommonListItemView.HORIZONTAL
        mvpntype = mgrouplistview.createItemView(resources
                .getString(R.string.vpntypetexta))
        mvpntype.detailText = ""
        mvpntype.orientation = 2

        listitem_autotime = mgrouplistview.createItemView("自定义输入自动拨号间隔时间(单位秒）")
        listitem_autotime.detailText = ""
        listitem_autotime.orientation = 4

        listitem_retrycount = mgrouplistview.createItemView("查看收藏节点")
        listitem_retrycount.detailText = ""
        listitem_retrycount.orientation = 5

        listitem_retrycount = mgrouplistview.createItemView("设置掉线重连次数")
        // Constant.retrycount is a string. OConnect passes it to the VPN core only when
        // afterDisvpn is 2.
        listitem_retrycount.detailText = Constant.retrycount + " 次数"
        listitem_retrycount.orientation = 6

        listitem_Offline_setting = mgrouplistview.createItemView("设置掉线重连")
        // Constant.afterDisvpn indexes this array, so it must be 0, 1 or 2, or this line throws.
        // For example, 2 shows 掉线重连, the only mode in which OConnect keeps the retry count.
        listitem_Offline_setting.detailText = arrayOf("掉线回本地", "掉线断网", "掉线重连")[Constant.afterDisvpn]
        listitem_Offline_setting.orientation = 7

        listitem_servertile = mgrouplistview.createItemView("随机选动态或者静态")
        listitem_servertile.detailText = "动态"
        listitem_servertile.orientation = 8

        listitem_Abnormal_switch = mgrouplistview.createItemView("异常切换线路")
        listitem_Abnormal_switch.detailText = ""
        // Its switch listener is empty; onStateChange reads isChecked directly when the link
        // starts reconnecting.
        listitem_Abnormal_switch.orientation = 9
        listitem_Abnormal_switch.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_SWITCH
        listitem_Abnormal_switch.switch.setOnCheckedChangeListener { _, _ -> }

        versionDetail = mgrouplistview.createItemView("当前版本号:" + Constant.appversion)
        versionDetail.detailText = "正在检查更新..."
        versionDetail.orientation = 3
        mvpntype.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_SWITCH
        // Switching on while a connect is in progress is refused. Forcing the box off re-enters
        // this listener, which returns at the same check.
        mvpntype.switch.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (connect_status==ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET){
                    UriCommon().Show(context,"正在链接中，不要开启，连接完成后在开启")
                    val box=mvpntype.switch
                    box.isChecked=false
                    return
                }
                // Stores mode 2 in Constant.vpntype. openauto(1) is posted here only if already
                // connected; otherwise onStateChange posts it once the connection completes.
                if (isChecked){ // 打开自动切换
                    Constant.vpntype=2 // 自动切换
                    mvpntype.text = resources.getString(R.string.vpntypetextb)
                    if(connect_status==ConnectionStatus.LEVEL_CONNECTED){
                        // 处理自动
                        EventBus.getDefault().post(openauto(1))
                    }
                }else{
                    Constant.vpntype=1 // 手动切换
                    mvpntype.text = resources.getString(R.string.vpntypetexta)
                    // Turning the switch off posts openauto(2) whether or not a link is up.
                    EventBus.getDefault().post(openauto(2))
                }
                // Turning auto-switch on while idle also connects, through the same identity check
                // as the connect button.
                if (isChecked && connect_status==ConnectionStatus.LEVEL_NOTCONNECTED){ // 如果已勾选，并且是未连接
                    onitemw_connect.setText("正在进行身份验证....")
                    infoPresenter?.exraiud(Constant.user)

                }

            }
        })

        val listener = View.OnClickListener { }
        var builder: QMUIGroupListView.Section

        builder = QMUIGroupListView.newSection(context).setTitle("连接状态")
                .addItemView(onitemw_connect, listener)
                .setSeparatorDrawableRes(R.drawable.shap_transparent)
        builder.addTo(mgrouplistview)
        builder = QMUIGroupListView.newSection(context).setTitle("选择线路")
                .addItemView(mnode, listener)
                .setSeparatorDrawableRes(R.drawable.shap_transparent)
        builder.addTo(mgrouplistview)
        builder = QMUIGroupListView.newSection(context).setTitle("掉线设置(连接之前设置)")
                .addItemView(listitem_Offline_setting, listener).addItemView(listitem_retrycount, listener)
        builder.addTo(mgrouplistview)

        // Unlike the initUI listener, this one first updates the user's node on the server;
        // UpUserNodelViewSuccess then calls OConnect. The disconnect case is decided by
        // Constant.connected, which onStateChange sets to true only on CONNECTED.
        mBtnConnect.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (Constant.connected){ // 这里如果是为true 就是已连接 在点一下就是断开
                    Constant.isManuallydisconnect=true
                    EventBus.getDefault().post(openvpnevent())  // 断开
                    return
                }
                if (versionResponse!=null){
                    if (versionResponse?.data?.appforce==1){
                        AllenVersionChecker
                                .getInstance()
                                .downloadOnly(UIData.create().setDownloadUrl(versionResponse?.data?.appdownload)
                                        .setTitle("强制更新").setContent("修复BUG,更新功能"))
                                .executeMission(context)
                        return
                    }
                }
                if (TextUtils.isEmpty(Constant.token)){
                    startFragment(LoginActivity())
                    return
                }
                // Unchecking the box also runs the switch listener when it was on, which posts
                // openauto(2) as well.
                if (connect_status==ConnectionStatus.LEVEL_CONNECTED){
                    OConnect()
                    mvpntype.text = resources
                            .getString(R.string.vpntypetexta)
                    val box=mvpntype.switch
                    box.isChecked=false
                    EventBus.getDefault().post(openauto(2))

                }else{
                    onitemw_connect.setText("正在初始化数据")
                    // Sends the user and whatever Constant.serverip holds now, which is the last
                    // selected or randomly picked server.
                    mUpUserNodelPresenter?.send(Constant.user,Constant.serverip)
                }

            }
        })
    }

    fun setHomelListener(homeControlListener: HomeControlListener) {
        mHomeFrameListener = homeControlListener
    }



    private val layoutResId: Int
        private get() = R.layout.fragment_home_tian

    /**
     * Stores user data in Constant for later use: infodata feeds the service button and buyweblink
     * the buy button. meEvent forwards the whole response to other subscribers.
     */
    override fun infoSuccess(result: userinfoResponse) {
        Constant.userexp=result.data.userinfo.exp
        Constant.buyweblink=result.data.userweb.webbuy
        Constant.infodata=result
        EventBus.getDefault().post(meEvent(result))

    }

    /**
     * Failure path of the identity check started by a connect click or by the auto-switch.
     */
    override fun Exradiu_failed(message: String?) { // 身份验证失败
        onitemw_connect.setText("未连接")
        UriCommon().Show(context,message.toString())
    }

    /**
     * Success of infoPresenter.exraiud. Connecting still needs listSuccess to have filled
     * m_map_list; otherwise OConnect only resets the text.
     */
    override fun exradiu() {
        OConnect()
    }

    var server: String? = null

    /**
     * Choosing a server copies its fields into Constant and sets isselectserver to 1, so OConnect
     * uses this server instead of a random pick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: ListResultResponse) {
        mserverResult = eventBusMsg
        mnode.detailText = eventBusMsg.title
        Constant.servername=eventBusMsg.title
        server = eventBusMsg.server
        Constant.serverip=eventBusMsg.server
        Constant.node_serverid=eventBusMsg.id
        Constant.expand=eventBusMsg.expand
        Constant.isros=eventBusMsg.isros
        Constant.port=eventBusMsg.port
        Constant.serverids=eventBusMsg.groupid.toString()
        Constant.isselectserver=1
    }

    /**
     * Same as the list handler, but for a saved favourite. title and server are forced non-null,
     * so a cache row missing either one throws here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: Servercache) {
        mserverResultCache = eventBusMsg
        mnode.detailText = eventBusMsg.title
        Constant.servername=eventBusMsg.title!!
        server = eventBusMsg.server
        Constant.serverip=eventBusMsg.server!!
        Constant.node_serverid=eventBusMsg.id
        Constant.expand=eventBusMsg.expand
        Constant.isros=eventBusMsg.isros
        Constant.port=eventBusMsg.port
        Constant.serverids=eventBusMsg.groupid.toString()
        Constant.isselectserver=1
    }


    /**
     * Ignores calls while connecting or connected, and needs a loaded server list. With
     * isselectserver 0 it picks a random server of group m_servergourpid: for a group of 3,
     * nextInt(3) gives an index from 0 to 2. If that group has no entry, the previous Constant
     * values are kept. The login name joins node id, app version and user, for example id 12,
     * version 1.0 and user u1 give "12_1.0_android_u1". Integer.parseInt throws if
     * Constant.serverids is not a number.
     */
    fun OConnect() { // 链接
        if (connect_status==ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
                || connect_status==ConnectionStatus.LEVEL_CONNECTED )return


        if (m_map_list.isEmpty()) {
            onitemw_connect.setText("轻触链接")
            return
        }


        val rand = Random()
        val ss=mdata
        // Cleared before every attempt, so a drop of this new connection counts as automatic.
        Constant.isManuallydisconnect=false // 设置手动断开为false 如果为true 就不会被系统自动断开
        if (Constant.isselectserver==0){
            val list = m_map_list[m_servergourpid]
            val data = list?.get(rand.nextInt(list.size))
            if (data!=null){
                Constant.servername=data.title
                mnode.detailText = Constant.servername
                server =data.server
                Constant.serverip=data.server
                Constant.node_serverid=data.id
                Constant.expand=data.expand
                Constant.isros=data.isros
                Constant.port=data.port
                Constant.serverids=data.groupid.toString()
            }
        }


        // Only mode 2 (reconnect on drop) passes the configured retry count. Every other mode
        // passes "0", so recovery is handled here instead of by the VPN core; the setting is kept.
        var retrycount = Constant.retrycount
        if (Constant.afterDisvpn!=2){ // 如果不等于 网络重连 就设置 次数为 0
            retrycount="0"
        }
        // 初始化链接参数
        openvpn?.initConnect(Constant.serverip,
                "${Constant.node_serverid}_${Constant.appversion}_android_${Constant.user}",
                Constant.pwd, Integer.parseInt(Constant.serverids),Constant.expand,Constant.isros,Constant.port,retrycount)
        // openvpn is null only when initUI has not created it.
        val vpnconnect = openvpn!!.connectOrDisconnect()
        // On a start failure, the text and Constant.connected are reset here and openvpnevent is
        // posted.
        if (!vpnconnect){ // 连接失败
            onitemw_connect.setText("轻触链接")
            Constant.connected=false
            EventBus.getDefault().post(openvpnevent())
        }
    }






    /**
     * Disables the button for every level first. Only CONNECTED and NOTCONNECTED enable it again,
     * so it stays disabled while connecting, while reconnecting and for unlisted levels.
     */
    override fun onStateChange(level: ConnectionStatus?, message: String?) {
        mBtnConnect.isEnabled=false
        when (level) {
            ConnectionStatus.LEVEL_CONNECTED -> {
                onitemw_connect.setText("链接完成,轻触断开")
                connect_status = ConnectionStatus.LEVEL_CONNECTED // 设置状态
                mBtnConnect.isEnabled = true
                Constant.connected = true
                val box = mvpntype.switch
                // An auto-switch turned on before the link was up starts here.
                if (box.isChecked) {
                    EventBus.getDefault().post(openauto(1)) // 自动状态   处理自动切换
                }
            }
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET -> {
                connect_status = ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
                onitemw_connect.setText(message)
                m_connecting = true
            }
            // connect_status is left unchanged in this branch. Outside mode 2 the link is torn
            // down instead of retried. If the drop was not manual and the abnormal-switch row is
            // on, isselectserver is reset to 0 so the next OConnect picks a random server, and
            // openRecEvent(1) drives the reconnect. In mode 2 this branch does nothing.
            ConnectionStatus.LEVEL_RECONNECTING->{  // 网络断开
                        if (Constant.afterDisvpn!=2){ // 如果不等于 网络重连
                            EventBus.getDefault().post(openvpnevent()) // 断开
                            if (!Constant.isManuallydisconnect) {// 不是手动断开
                                val box = listitem_Abnormal_switch.switch
                                if (box.isChecked) {
                                    Constant.isselectserver = 0
                                    EventBus.getDefault().post(openRecEvent(1)) // 切换线路
                               }
                            }
                            m_connecting = false

                    }

            }
            ConnectionStatus.LEVEL_NOTCONNECTED -> {
                connect_status = ConnectionStatus.LEVEL_NOTCONNECTED
                mBtnConnect.isEnabled = true
                onitemw_connect.setText("轻触链接")
                Constant.connected = false
                // Runs on every move to not-connected, including user disconnects;
                // Afterdisconnection itself skips the manual ones.
                Afterdisconnection()
            }
            else -> {}
        }
    }

    /**
     * Applies Constant.afterDisvpn after an automatic drop. Mode 0 reconnects only when
     * auto-switch is on: a thread waits for NOTCONNECTED, sleeps 5 s and posts openautoframe,
     * whose main-thread handler calls OConnect. Mode 1 turns auto-switch off and cuts Wi-Fi and
     * mobile data through Utils. Mode 2 and any other value do nothing here.
     */
    fun Afterdisconnection(){ // 掉线或者关闭后的处理
       if (!Constant.isManuallydisconnect){
           when(Constant.afterDisvpn){
               0->{ // 0 是掉线回到本地
                   val box = mvpntype.switch;
                   if (box.isChecked){
                       // Runs off the main thread because it blocks: the loop spins until
                       // onStateChange, on the main thread, stores NOTCONNECTED in the volatile
                       // field.
                       Thread(Runnable {
                           if (connect_status == ConnectionStatus.LEVEL_CONNECTED) {// 这里如果已链接
                               EventBus.getDefault().post(openvpnevent())
                               Log.d("Home", "断开")
                           }
                           while (connect_status != ConnectionStatus.LEVEL_NOTCONNECTED) {
                           }
                           // 这里要在等待一会
                           Thread.sleep(5000)
                           EventBus.getDefault().post(openautoframe())
                       }).start()
                   }
               }
               1->{
                   val box = mvpntype.switch
                   if (box.isChecked){
                       // Unchecking runs the switch listener, which sets manual mode and posts
                       // openauto(2).
                       box.isChecked=false
                   }

                   Utils.toggleWiFi(context,false)
                   Utils.toggleMobileData(context,false)
                   Utils.setDataEnabled(context,false)
               }

           }


       }

    }

    // 链接信息
    var mserverResult: ListResultResponse? = null

    var mserverResultCache: Servercache? = null

    /**
     * The server accepted the node update, so connecting goes on with the current selection.
     */
    override fun UpUserNodelViewSuccess(result: YzmResultResponse) {
        OConnect() // 这里进行连接
    }

    override fun UpUserNodelViewFailed(message: String?) {
        // Both context and message are forced non-null, so a null message throws here.
        UriCommon().Show(context!!,message!!)
    }

    /**
     * Stores the response only when the server version is newer; that stored response is what
     * enables the forced-update check on connect clicks. A newer version also starts an optional
     * download right away.
     */
    override fun vSuccess(result: VersionResponse) { // 检查更新
        // 判断更新的情况
        if (UriCommon().isNewer(result.data.appversion, Constant.appversion)) {
            this.versionResponse=result
            versionDetail.setDetailText("服务器有更新，点我下载安装")
            AllenVersionChecker.getInstance().downloadOnly(
                    UIData.create().setDownloadUrl(versionResponse?.data?.appdownload).setTitle("更新").setContent("修复BUG,更新功能"))
                    .executeMission(context)
        } else {
            versionf = false
            versionDetail.setDetailText("无更新，当前版本号:" + Constant.appversion)
        }
    }

    override fun vFailed(message: String?) { // 获取更新失败
        versionDetail.setDetailText("获取更新数据失败,点击重试")
        versionf = true
    }

    /**
     * Groups servers by groupid for each group title. For example, groups 1 and 2 with servers
     * whose groupids are 1, 2, 1 give {1: [first, third], 2: [second]}. A server whose groupid
     * matches no group stays in mdata but not in the map. The entry is re-set after each match, so
     * it ends with the full copy for its group. Finally the method closes the loading dialog and
     * enables the button.
     */
    override fun listSuccess(result: ListResponse) {
        m_map_list.clear()
        m_servertile.clear()
        for (sData in result.data.servergrouptile) { // 添加title标题
            m_servertile.add(sData.title)
            dtlist.clear()
            for (tri in result.data.userlist) { // 遍历
                if (tri.groupid == sData.id) {
                    dtlist.add(tri)
                    m_map_list.set(sData.id, dtlist.toTypedArray())
                }
            }
        }
        mdata=result.data.userlist
        m_servertitle_arr=result.data.servergrouptile.toMutableList()



        m_tipd?.dismiss()
        mBtnConnect.isEnabled=true

    }

    /**
     * Re-enables the button even on failure. m_map_list keeps its earlier contents, so OConnect
     * either uses an older list or refuses if none was ever loaded.
     */
    override fun listFailed(status: Int, message: String?) {
        m_tipd?.dismiss()
        mBtnConnect.isEnabled=true
        UriCommon().Show(context!!,message!!)
    }

    override fun infoFailed(message: String?) {
        UriCommon().Show(context,message.toString())
    }




    /**
     * Code 0 sends the user to login; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: LgoinEvent) {
        if (eventBusMsg.code == 0) {
            Log.d("homeLgoinEvent","home ---> LoginMainActivity")
            startFragment(LoginActivity())
        }
    }

    /**
     * Without a token this opens login. With a token it reloads user info and servers, and the
     * button stays disabled until a list callback enables it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: HomeEvent) {
        if (TextUtils.isEmpty(Constant.token)){
            startFragment(LoginActivity())
        }


            if (!TextUtils.isEmpty(Constant.token)){
                infoPresenter?.send(Constant.token)
                m_tipd?.setTitle("正在加载数据");m_tipd?.show()
                mBtnConnect.isEnabled=false
                listPresenter?.list(Constant.token,Constant.serverdt)

            }
        }

    // 自动重连处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: openautoframe) {
        // Last step of both automatic reconnect paths: connects on the main thread, then posts
        // openauto(2).
        OConnect()
        EventBus.getDefault().post(openauto(2)) // 设置自动状态为手动
    }

    /**
     * Only m equal to 1 acts. The thread posts openvpnevent if connected, spins until NOTCONNECTED
     * is recorded, then posts openautoframe; unlike the mode 0 path in Afterdisconnection, it does
     * not wait 5 s.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: openRecEvent) { // 自动
        if (eventBusMsg.m==1){

            val thread= Thread(Runnable {

                if (connect_status== ConnectionStatus.LEVEL_CONNECTED){
                    EventBus.getDefault().post(openvpnevent()) // 断开 链接
                    Log.d("Home", "断开")
                }
                // 等待断开完成
                while (connect_status != ConnectionStatus.LEVEL_NOTCONNECTED){
                }
                EventBus.getDefault().post(openautoframe())

            })
            thread.start()


        }
    }


    /**
     * Implemented by the host so this layout can open screens.
     */
    interface HomeControlListener {
        fun startFragment(fragment: QMUIFragment)
    }




     /**
      * Saves mserverResult as a favourite unless a row with the same title exists. The caller sets
      * context and mserverResult before execute, and context must be non-null or the !! throws.
      * isshouc carries the outcome from the background step to onPostExecute, which shows the
      * matching toast.
      */
     class ServerCach : AsyncTask<String, Int, String>() {

        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
        var i = 0
        var mserverResult: ListResultResponse? = null
        var isshouc=false

        override fun onPreExecute() {
            super.onPreExecute()
            Log.d("duke", "开始")
        }

        /**
         * If mserverResult is null, nothing is written and isshouc stays false, so the duplicate
         * message is shown.
         */
        override fun doInBackground(vararg params: String): String {
            if ((mserverResult != null)) {
                val db = AppDatabase.getInstance(context!!).servercacheDao()

                // Rows are looked up by title, so the title is the duplicate key.
                val cun = db.getById(mserverResult?.title!!)
                if (cun == null) {
                    val server = Servercache()
                    server.title=mserverResult!!.title
                    server.groupid=mserverResult!!.groupid
                    server.server=mserverResult!!.server
                    server.status=mserverResult!!.status
                    server.expand=mserverResult!!.expand
                    server.isros=mserverResult!!.isros
                    server.port=mserverResult!!.port

                    AppDatabase.getInstance(context!!).servercacheDao().insert(server)
                    isshouc=true
                }else{
                    isshouc=false
                }

            }

            return "ok"
        }


        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            if (isshouc){
                UriCommon().Show(context!!,"添加收藏完成")
            }else{
                UriCommon().Show(context!!,"收藏重复")
            }
        }

    }

    /**
     * Its background step returns "ok" without other work, and the other overrides only log or
     * defer to AsyncTask.
     */
    class ServerCachQuey: AsyncTask<String, Int, String>(){
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
        var i = 0
        var mserverResult: Servercache? = null

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            Log.d("duke", "开始")
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: String): String {
            return "ok"
        }
    }

}
