/*
 * Shows the home screen of a VPN client and drives connecting, disconnecting and recovering from
 * drops. Construction inflates and binds the layout, creates the presenters and the OpenVPN
 * wrapper, registers on EventBus, builds the settings list, and then either loads user info and
 * the server list or routes to login or an agreement dialog. listSuccess groups nodes by group id
 * into m_map_list. OConnect takes a random node from group m_servergourpid unless a node was
 * picked through an event, writes it into the global Constant fields and starts the wrapper.
 * onStateChange keeps connect_status and the UI in step with the wrapper and, on disconnect, runs
 * Afterdisconnection, whose background threads read connect_status while the main thread writes
 * it.
 */
package com.lorrevel.zlvpn.Fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import butterknife.BindView
import butterknife.ButterKnife

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.github.shadowsocks.utils.SS_SDK
import com.github.shadowsocks.utils.VpnCallback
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
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

import de.blinkt.openvpn.core.VpnStatus

import java.util.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zalredex.Zalredex

/**
 * Implements the presenter view interfaces, VpnCallback and the wrapper's state listener, so every
 * network and VPN result comes back to this object. The FragmentManager is only stored.
 */
@SuppressLint("ViewConstructor")
class HomeFrame(context: Context?, fragment: FragmentManager) : QMUIWindowInsetLayout(context), VpnCallback, UserinfomView, OpenVpnConnectWrapper.VpnStateListener, VView, UpUserNodelView,ListView {
    @BindView(R.id.mBtnConnect)
    lateinit var mBtnConnect: Button
    @BindView(R.id.topbar)
    lateinit var mTopBar: QMUITopBar
    /**
     * Stays null until setHomelListener is called, and startFragment does nothing while it is
     * null.
     */
    private var mHomeFrameListener: HomeControlListener? = null
    @BindView(R.id.groupListView)
    lateinit var mgrouplistview: QMUIGroupListView
    /**
     * This and the other lateinit items below are assigned in initGroupListView. Reading one
     * before that call throws.
     */
    lateinit var onitemw_connect: QMUICommonListItemView
    lateinit var mvpntype: QMUICommonListItemView
    lateinit var listitem_autotime: QMUICommonListItemView
    lateinit var versionDetail: QMUICommonListItemView
    lateinit var mnode: QMUICommonListItemView
    lateinit var listitem_Offline_setting: QMUICommonListItemView
    lateinit var listitem_retrycount: QMUICommonListItemView
    lateinit var listitem_servertile: QMUICommonListItemView
    lateinit var listitem_Abnormal_switch:QMUICommonListItemView
    /**
     * Key into m_map_list that OConnect draws a random node from. It starts at the same
     * Constant.serverdt value that is passed to listPresenter.list.
     */
    var m_servergourpid: Int = Constant.serverdt;
    var servergorupid:Int?=null;
    var mdata: List<ListResultResponse>? = null;
    var isfpos = 0;
    var listimes = 0;
    /**
     * Scratch list reused for each group in listSuccess. It is cleared per group, and only copies
     * of it are kept.
     */
    var dtlist: MutableList<ListResultResponse> = mutableListOf();
    var jtlist: MutableList<ListResultResponse> = mutableListOf();
    /**
     * Group id to array of that group's nodes, rebuilt on each listSuccess. While it is empty,
     * OConnect refuses to connect.
     */
    var m_map_list: MutableMap<Int, Array<ListResultResponse>> = mutableMapOf();
    var m_servertitle_arr: MutableList<ListServersResponse> = arrayListOf();
    /**
     * Group titles in the order the server returned the groups.
     */
    var m_servertile: MutableList<String> = arrayListOf();
    var openvpn: OpenVpnConnectWrapper? = null
    /**
     * Node last chosen through the ListResultResponse event. The "收藏节点" button saves only this
     * node.
     */
    var mserverResult: ListResultResponse? = null;
    var mserverResultCache: Servercache? = null;
    var vPresenter: VPresenter? = null;
    var versionResponse: VersionResponse? = null;
    var infoPresenter: InfoPresenter? = null;
    var listPresenter: ListPresenter? = null;
    var mUpUserNodelPresenter: UpUserNodelPresenter? = null;
    /**
     * True after a failed version check, so a tap on the version item retries instead of
     * downloading.
     */
    var versionf:Boolean=false;
    var server:String?=null
    /**
     * Volatile because the threads started in event(openRecEvent) and Afterdisconnection loop on
     * this value while onStateChange writes it on the main thread.
     */
    @Volatile var connect_status: VpnStatus.ConnectionStatus = VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED
    /**
     * Remembers that a connection reached CONNECTED. Afterdisconnection mode 1 cuts the network
     * only when this is set, then resets it, so each connection triggers the cut at most once.
     */
    var ol_connect_status: VpnStatus.ConnectionStatus = VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED
    var m_tipd: QMUITipDialog? = null
    var m_connecting: Boolean = false;
    var m_servertile_index:Int=0;
    var mfragment: FragmentManager
    init {
        LayoutInflater.from(context).inflate(getLayoutResId(), this)
        ButterKnife.bind(this)
        initUI(this)
        mfragment=fragment
    }
    /**
     * Handler() binds to the looper of the constructing thread. Any message posted to it replaces
     * the button text with the verification-failed text.
     */
    val handle = object: Handler(){
        override fun handleMessage(msg: Message) {
            if (msg != null) {
                val d = msg.obj;
            }
            mBtnConnect.text="验证失败,点击重新链接..."
        }
    }
    fun initUI(v: View) {

        listPresenter = ListPresenterImpl(this);
        infoPresenter = InfoPresenterImpl(this);
        vPresenter = VPresenterImpl(this);
        mUpUserNodelPresenter = UpUserNodelPresenterImpl(this);
        openvpn = OpenVpnConnectWrapper()
        // Passing this as listener routes every wrapper state change into onStateChange.
        openvpn?.init(getContext(), this)
        m_tipd = QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载数据")
                .create()
        // The @Subscribe methods below receive nothing until this registration.
        EventBus.getDefault().register(this);
        initToBar();//初始化topbar
        initGroupListView()//初始化listview

        // Button and switch text come from the global Constant.connected, so a rebuilt view shows
        // a connection that is still running.
        if(Constant.connected){
            mBtnConnect.text="链接已经完成,轻触断开"
            onitemw_connect.text="链接已经完成,轻触断开"
            mnode.detailText=Constant.servername
        }
        if(!Constant.connected){
            mBtnConnect.text="轻触链接"
            onitemw_connect.text="轻触链接"
        }
        // Starts the version check that ends in vSuccess or vFailed. Integer.parseInt throws
        // NumberFormatException if adminid is not numeric.
        vPresenter?.send(Integer.parseInt(Constant.adminid));
        // Constant.fwxy becomes 1 only when the confirm action of the dialog below is tapped, and
        // data loads only in that case.
        if(Constant.fwxy==1){

            if(!TextUtils.isEmpty(Constant.token)){//缓存中有值发起一次请求
                infoPresenter?.send(Constant.token);//请求用户资料
                m_tipd?.setTitle("正在加载数据".toString());
                m_tipd?.show();
                listPresenter?.list(Constant.token, Constant.serverdt);//请求列表接口
            }else{
                // Posted rather than called directly, because mHomeFrameListener is only set after
                // the constructor returns.
                post { startFragment(LoginActivity()) }//监听在构造之后才设置
            }
        }else{
            // Of the three actions, "暂不使用" only dismisses and "查看协议" opens the page in a browser
            // intent, so neither loads any data. Only "确定" continues.
            QMUIDialog.MessageDialogBuilder( getContext()).setTitle("隐私条列")
                    .setMessage("请你务必审慎阅读,充分理解\"服务器协议和隐私条列，包括但不限于:" +
                            "为了向你提供即使通信，内容分享的服务，我们需要手机你的设备信息，操作日志等个人信息。" +
                            "你可以点击(查看协议)了解详细信息。如果你同意。请点击同意开始接受我们等服务\"")
                    .addAction("暂不使用") { dialog, i ->
                        dialog.dismiss()
                    }
                    .addAction("查看协议") { dialog, i ->
                        getContext().startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://www.vpn-provider.example/article/4351.html")))
                    }
                    .addAction("确定") { dialog, i ->
                        dialog.dismiss()
                        // Set before loading so later runs of initUI take the direct branch above
                        // without the dialog.
                        Constant.fwxy=1;
                        if(!TextUtils.isEmpty(Constant.token)){//缓存中有值发起一次请求
                            infoPresenter?.send(Constant.token);//请求用户资料
                            m_tipd?.setTitle("正在加载数据".toString());
                            m_tipd?.show();
                            listPresenter?.list(Constant.token, Constant.serverdt);//请求列表接口
                        }else{
                            // Called directly here because by the time the user taps,
                            // setHomelListener has already run.
                            startFragment(LoginActivity())
                        }
                    }.show();
        }
        // Cleared so a connect tap reports an empty server ip to mUpUserNodelPresenter unless an
        // event has chosen a node first.
        Constant.serverip= ""

    }
    /**
     * Also registers this as the SS_SDK state callback, which is what feeds callback(i).
     */
    private fun initToBar()
    {
        mTopBar.setBackgroundColor(ContextCompat.getColor(context, R.color.app_color_theme_7))
        mTopBar.setTitle("首页")
        SS_SDK.getInstance().setStateCallback(this);
        mTopBar.addLeftTextButton("购买",0).setOnClickListener {
            val web= Web()
            // buyweblink is filled by infoSuccess, so before user info arrives the link is
            // whatever Constant starts with.
            web.setUrl(Constant.buyweblink+ Zalredex.cbcEncrypt(Constant.user.toByteArray()))
            startFragment(web);
        }
        //上方topbar右边加入按钮
        mTopBar.addRightTextButton("收藏节点", 0).setOnClickListener {
            // Nodes chosen randomly by OConnect or taken from favourites do not set mserverResult,
            // so nothing is saved for them.
            if(mserverResult!=null){
                // The database work runs in ServerCach.doInBackground. context and the node must
                // be set before execute because that method reads both.
                var cach=ServerCach()
                cach.context=getContext()
                cach.mserverResult=mserverResult
                cach.execute()
            }
        }
    }
    @SuppressLint("WrongConstant")
    private fun initGroupListView()
    {
        //第一块 选择线路

        val onitemw_connect = mgrouplistview.createItemView("未连接")
        onitemw_connect?.detailText=""
        onitemw_connect?.orientation = 8
        onitemw_connect.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
        // The switch's checked changes go to ConnectCheckedListener, which is given this frame and
        // the item.
        onitemw_connect.getSwitch().setOnCheckedChangeListener(ConnectCheckedListener(this, onitemw_connect))
        this.onitemw_connect=onitemw_connect;

        val mnode = mgrouplistview.createItemView("选择服务器:")
        mnode?.detailText = "点我获取"
        mnode?.orientation = 1
        this.mnode = mnode
        val vpnTypeItem = mgrouplistview.createItemView(resources.getString(R.string.vpntypetexta))
        vpnTypeItem?.detailText = ""
        vpnTypeItem?.orientation = 2
        this.mvpntype = vpnTypeItem
        // 定时拨号
        val customIntervalItem =
            mgrouplistview.createItemView("自定义输入自动拨号间隔时间(单位秒）")
        customIntervalItem?.detailText = ""
        customIntervalItem?.orientation = 4
        this.listitem_autotime = customIntervalItem

        val favouritesItem =
            mgrouplistview.createItemView("查看收藏节点")
        favouritesItem?.detailText = ""
        favouritesItem?.orientation = 5
        val listitem_retrycount =
            mgrouplistview.createItemView("设置掉线重连次数")
        // Constant.retrycount is a String, which is why it is concatenated here and compared with
        // "0" in OConnect.
        listitem_retrycount?.detailText = Constant.retrycount+" 次数"
        listitem_retrycount?.orientation = 6
        this.listitem_retrycount = listitem_retrycount

        //掉线回退方式

        val listitem_Offline_setting = mgrouplistview.createItemView("设置掉线重连")
        val arr = arrayOf<String>("掉线回本地", "掉线断网", "掉线重连")
        // Indexed by Constant.afterDisvpn, so only 0, 1 and 2 are valid and any other value throws
        // ArrayIndexOutOfBoundsException. For example, 2 shows "掉线重连", the only mode in which
        // OConnect passes the retry count on.
        listitem_Offline_setting?.detailText = arr[Constant.afterDisvpn]
        listitem_Offline_setting?.orientation = 7
        this.listitem_Offline_setting = listitem_Offline_setting


        //随机选择服务器组
        val listitem_servertile = mgrouplistview.createItemView("随机选动态或者静态")
        listitem_servertile?.detailText = "动态"
        listitem_servertile?.orientation = 8
        this.listitem_servertile = listitem_servertile

        //异常切换线路
        val listitem_Abnormal_switch = mgrouplistview.createItemView("异常切换线路")
        listitem_Abnormal_switch?.detailText = ""
        listitem_Abnormal_switch?.orientation = 9
        listitem_Abnormal_switch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
        // 开关状态在线路重连时直接读取，这里无需处理
        listitem_Abnormal_switch.getSwitch().setOnCheckedChangeListener { _, _ -> }
        this.listitem_Abnormal_switch=listitem_Abnormal_switch

        val versionDetail =
            mgrouplistview.createItemView("当前版本号:"+Constant.appversion)
        versionDetail?.detailText = "正在检查更新..."
        versionDetail?.orientation = 3
        this.versionDetail = versionDetail


        //网络方式开关定时器

        vpnTypeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
        // Setting isChecked to false in the guard below fires this listener again with isChecked
        // false, so a blocked attempt still sets vpntype to 1 and posts openauto(2).
        vpnTypeItem.getSwitch().setOnCheckedChangeListener { buttonView, isChecked ->
            if (connect_status== VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {
                UriCommon().Show(context, "正在链接中，不要开启，连接完成后在开启")
                vpnTypeItem.getSwitch().isChecked = false
                return@setOnCheckedChangeListener
            }
            // Off sets vpntype 1 and posts openauto(2). On sets vpntype 2 and posts openauto(1)
            // only while connected; otherwise onStateChange posts it once CONNECTED arrives.
            if (isChecked == false) {
                Constant.vpntype =1
                vpnTypeItem.setText(resources.getString(R.string.vpntypetexta))
                EventBus.getDefault().post(openauto(2))
            } else {
                Constant.vpntype =2
                vpnTypeItem.setText(resources.getString(R.string.vpntypetextb))
                if (connect_status == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                    EventBus.getDefault().post(openauto(1))
                }
            }
            // Turning the switch on while disconnected starts authentication. Its success
            // callback, exradiu, then calls OConnect.
            if (isChecked == true) {
                if (connect_status == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) {
                    onitemw_connect.text = "正在进行身份验证...."
                    infoPresenter?.exraiud(Constant.user);
                }
            }

        }

        //各类groupview显示
        val listener: View.OnClickListener = View.OnClickListener { v ->
            // 版本号条目：获取失败时重试，有新版本时下载；其他条目交给 GroupItemClickListener
            if (v == versionDetail) {
                // A tap after a failed check retries it. A tap after a newer version was found
                // starts the download. With neither, the tap does nothing.
                if (versionf) {
                    versionDetail.detailText = "正在检查更新..."
                    vPresenter?.send(Integer.parseInt(Constant.adminid))
                } else if (versionResponse != null) {
                    AllenVersionChecker.getInstance().downloadOnly(UIData.create().setDownloadUrl(versionResponse?.data?.appdownload).setTitle("更新").setContent("修复BUG,更新功能")).executeMission(getContext())
                }
            } else GroupItemClickListener(this).onClick(v)
        }
        QMUIGroupListView.newSection(context)
                .setTitle("虚拟网络")
                .addItemView(onitemw_connect,listener)
                .addItemView(mnode,listener)
                .addItemView(favouritesItem,listener)
                .addTo(mgrouplistview)
        QMUIGroupListView.newSection(getContext())
                .setTitle("异常切换线路")
                .addItemView(listitem_Abnormal_switch,listener)
                .addTo(mgrouplistview)
        QMUIGroupListView.newSection(getContext())
            .setTitle("随机选择线路组")
            .addItemView(listitem_servertile,listener)
            .addTo(mgrouplistview)

        QMUIGroupListView.newSection(context)
                .setTitle("定时拨号")
                .addItemView(vpnTypeItem,listener)
                .addItemView(customIntervalItem,listener)
                .addTo(mgrouplistview)

        QMUIGroupListView.newSection(context)//QMUIGroupListView.newSection(getContext()):创建一个新的section.
                .setTitle("掉线设置(连接之前设置)")
                .addItemView(listitem_Offline_setting,listener)
                .addItemView(listitem_retrycount,listener)
                .addTo(mgrouplistview)
        QMUIGroupListView.newSection(context)
                .setTitle("版本号")
                .addItemView(versionDetail,listener)

                .addTo(mgrouplistview)

        // When connected, a tap disconnects. Otherwise it checks for a forced update, then login,
        // then reports the node through mUpUserNodelPresenter, whose success callback
        // UpUserNodelViewSuccess calls OConnect.
        mBtnConnect.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (Constant.connected) {
                    // Marks the drop as manual, so Afterdisconnection and the abnormal-switch
                    // handling in onStateChange do nothing for it.
                    Constant.isManuallydisconnect=true
                    EventBus.getDefault().post(openvpnevent())
                } else {
                    if (versionResponse != null) {
                        // A forced update starts the download and returns, so no connection is
                        // attempted until the app is updated.
                        if (versionResponse?.data?.appforce == 1) {
                            AllenVersionChecker.getInstance().downloadOnly(UIData.create().setDownloadUrl(versionResponse?.data?.appdownload).setTitle("强制更新").setContent("修复BUG,更新功能")).executeMission(getContext())
                            return
                        }
                    }
                    if (TextUtils.isEmpty(Constant.token)) {
                        startFragment(LoginActivity());
                    } else {
                        if (connect_status == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                            OConnect()
                            vpnTypeItem.setText(resources.getString(R.string.vpntypetexta))
                            var box = vpnTypeItem.getSwitch()
                            box.setChecked(false)//关闭网络转代理开关
                            EventBus.getDefault().post(openauto(2))

                        } else {
                            mBtnConnect.text = "正在初始化数据"
                            onitemw_connect.text = "正在初始化数据"
                            mUpUserNodelPresenter?.send(Constant.user, Constant.serverip)

                        }
                    }
                }
            }
        })




    }
    /**
     * Forwards to the host listener. Nothing happens if setHomelListener has not been called.
     */
    fun startFragment(fragment: QMUIFragment) {
        mHomeFrameListener?.startFragment(fragment)
    }
    fun setHomelListener(homeListener: HomeControlListener) {
        this.mHomeFrameListener = homeListener
    }
    interface HomeControlListener {
        fun startFragment(fragment: QMUIFragment)
    }
    /**
     * SS_SDK reports state codes. 1 shows connecting, ticks the switch and disables the button. 2
     * re-enables the button for disconnecting. 3 shows stopping and disables it. Any other value
     * resets the button to connect.
     */
    override fun callback(i: Int) {
        when(i){
            1->{
                mBtnConnect.text="链接中"
                onitemw_connect.text="链接中"
                onitemw_connect.getSwitch().setChecked(true)
                mBtnConnect.isEnabled =false
            }
            2->{
                mBtnConnect.text="轻触断开"
                mBtnConnect.isEnabled =true
            }
            3->{
                mBtnConnect.text="停止中"
                mBtnConnect.isEnabled =false
            }
            else -> {
                mBtnConnect.text="轻触链接"
                mBtnConnect.isEnabled =true
            }
        }

    }
    fun SSConnect() {
        // When getVPNstate returns 2, switchVpn is called without setting a profile. Otherwise a
        // fixed profile is set first and then switchVpn is called.
        if (SS_SDK.getInstance().getVPNstate() == 2) {
            mBtnConnect.text = "停止中..."
            SS_SDK.getInstance().switchVpn(getContext())
        } else {
            mBtnConnect.text = "连接中..."
            SS_SDK.getInstance().setProfile("203.0.113.10", 8488, Constant.user, Constant.pwd, "origin")
            SS_SDK.getInstance().switchVpn(getContext())
        }
    }
    /**
     * Returns at once while connecting or connected, so repeated triggers from events or buttons
     * cannot start a second connection.
     */
    fun OConnect() {
        if (connect_status == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET || connect_status == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) return
        // Without server data there is no node to connect to, so the connect item is reset and
        // nothing starts.
        if (m_map_list.isEmpty()) {
            onitemw_connect.text = "轻触链接"
            onitemw_connect.getSwitch().setChecked(false)
            return
        }
        // If m_servergourpid has no key in the map, mdata is null and the Constant node fields
        // keep their earlier values.
        val mdata=m_map_list.get(m_servergourpid)
        // Clearing the flag makes the next drop count as unexpected for Afterdisconnection and
        // onStateChange.
        Constant.isManuallydisconnect=false
        val ranInt: Random = Random()
        // isselectserver is 0 unless an event picked a node. For example, a group with 3 nodes
        // gives nextInt(3), so index 0, 1 or 2 is used.
        if(Constant.isselectserver==0){
            if (mdata != null) {
                val data=mdata.get(ranInt.nextInt(mdata.size));
                if(data!=null){
                    Constant.servername=data.title
                    mnode.detailText = Constant.servername
                    server=data.server
                    Constant.serverip= data.server;
                    Constant.node_serverid=data.id
                    Constant.expand=data.expand
                    Constant.isros=data.isros
                    Constant.port=data.port
                    Constant.serverids=data.groupid.toString()
                }
            }
        }

        var retrycount=Constant.retrycount//只传给本次连接，不改设置
        // Every mode except reconnect passes "0", so for example mode 1 never retries.
        if(Constant.afterDisvpn!=2){
            retrycount="0"
        }
        // The username joins node id, app version and user. For example, id 12, version "1.0" and
        // user "abc" give "12_1.0_android_abc". Integer.parseInt throws if serverids is not
        // numeric.
        openvpn?.initConnect(Constant.serverip,Constant.node_serverid.toString()+"_"+Constant.appversion+"_android_"+Constant.user,Constant.pwd,Integer.parseInt(Constant.serverids),Constant.expand,Constant.isros,Constant.port,retrycount)
        var re = openvpn?.connectOrDisconnect();

        // A false result means the wrapper did not start. The UI is reset and openvpnevent is
        // posted so other subscribers treat the connection as off.
        if (!re!!) {
            mBtnConnect.text = "轻触链接"
            onitemw_connect.text = "轻触链接"
            onitemw_connect.switch.isChecked = false
            Constant.connected=false
            EventBus.getDefault().post(openvpnevent());
        }
    }
    /**
     * Receives a node chosen on another screen. isselectserver=1 makes OConnect use this node
     * instead of a random one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui 线程执行
    fun event(eventBusMsg: ListResultResponse) {
        mserverResult=eventBusMsg
        mnode.detailText = eventBusMsg.title;
        Constant.servername=eventBusMsg.title
        server=eventBusMsg.server
        Constant.serverip= eventBusMsg.server;
        Constant.node_serverid=eventBusMsg.id
        Constant.expand=eventBusMsg.expand
        Constant.isros=eventBusMsg.isros
        Constant.port=eventBusMsg.port
        Constant.serverids=eventBusMsg.groupid.toString()
        Constant.isselectserver=1

    }

    /**
     * Same as the handler above, but for a saved favourite. The !! operators throw if the cached
     * title or server is null, and mserverResult is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui 线程执行
    fun event(eventBusMsg: Servercache) {
        mserverResultCache=eventBusMsg
        mnode.detailText = eventBusMsg.title;
        Constant.servername=eventBusMsg.title!!
        server=eventBusMsg.server
        Constant.serverip= eventBusMsg.server!!;
        Constant.node_serverid=eventBusMsg.id
        Constant.expand=eventBusMsg.expand
        Constant.isros=eventBusMsg.isros
        Constant.port=eventBusMsg.port
        Constant.serverids=eventBusMsg.groupid.toString()
        Constant.isselectserver=1

    }

    /**
     * Only code 0 opens the login screen. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui 线程执行
    fun event(eventBusMsg: LgoinEvent) {
        if(eventBusMsg.code==0){
                Log.d("homeLgoinEvent","home ---> LoginMainActivity")
            startFragment(LoginActivity())
        }
    }
    /**
     * Reloads user info and servers. The button stays disabled until listSuccess or listFailed
     * re-enables it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui 线程执行
    fun event(eventBusMsg: HomeEvent) {
        if(TextUtils.isEmpty(Constant.token)){//缓存数据为空重新登录
            startFragment(LoginActivity());
        }
        if(!TextUtils.isEmpty(Constant.token)){//缓存中有值发起一次请求
            infoPresenter?.send(Constant.token);//请求用户资料
            m_tipd?.setTitle("正在加载数据".toString());
            m_tipd?.show();
            mBtnConnect.text="正在获取线路"
            mBtnConnect.isEnabled =false
            listPresenter?.list(Constant.token, Constant.serverdt);//请求列表接口
        }

    }
   /**
    * Posted once a drop has fully ended, so OConnect runs on the main thread. openauto(2) follows
    * the connect attempt.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)//在ui 线程执行
   fun event(eventBusMsg: openautoframe) {
       OConnect()
       EventBus.getDefault().post(openauto(2));
   }

    /**
     * The wait runs on a new thread so the main thread can keep delivering the state changes that
     * end it. The sequence is disconnect if connected, loop until NOTCONNECTED, then post
     * openautoframe to reconnect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: openRecEvent) {
        if(eventBusMsg.m==1){
            Thread(object:Runnable{
                override fun run() {
                    if(connect_status== VpnStatus.ConnectionStatus.LEVEL_CONNECTED){
                        EventBus.getDefault().post(openvpnevent());
                        Log.d("Home","断开")

                    }
                    // 等待连接完全断开后再重新连接
                    while (connect_status!= VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
                    EventBus.getDefault().post(openautoframe());
                }
            }).start()
        }
    }
    /**
     * Stores expiry and buy link in Constant and forwards the whole response as meEvent for other
     * screens.
     */
    override fun infoSuccess(result: userinfoResponse) {
        Constant.userexp = result.data.userinfo.exp
        Constant.buyweblink=result.data.userweb.webbuy
        EventBus.getDefault().post(meEvent(result));
    }
    override fun infoFailed(message: String?) {
        UriCommon().Show(getContext(),message.toString())
    }

    /**
     * Authentication for the vpn type switch failed, so the connect item returns to not connected.
     */
    override fun Exradiu_failed(message: String?) {
        onitemw_connect.text="未连接"
        onitemw_connect.getSwitch().setChecked(false)
        UriCommon().Show(getContext(),message.toString())
    }


    /**
     * Authentication succeeded, so connecting begins with the current node settings.
     */
    override fun exradiu() {
        OConnect();
    }
    /**
     * The button is disabled first. Only CONNECTED and NOTCONNECTED enable it again, so it stays
     * disabled while connecting or reconnecting.
     */
    override fun onStateChange(level: VpnStatus.ConnectionStatus?, message: String?) {
        mBtnConnect.isEnabled=false
        when (level) {
            VpnStatus.ConnectionStatus.LEVEL_CONNECTED -> {
                mBtnConnect.text = "链接完成,轻触断开"
                onitemw_connect.text = "链接完成,轻触断开"
                connect_status= VpnStatus.ConnectionStatus.LEVEL_CONNECTED
                mBtnConnect.isEnabled=true
                Constant.connected=true
                onitemw_connect.switch.isChecked = true
                ol_connect_status=connect_status
                // The vpn type switch may have been turned on before connecting, so openauto(1) is
                // posted here once the link is up.
                var box=mvpntype.getSwitch()
                if(box.isChecked){
                    EventBus.getDefault().post(openauto(1));
                }
    }
            // The wrapper's status message is shown as is, and the connect switch is ticked while
            // the attempt runs.
            VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET -> {
                connect_status= VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
                mBtnConnect.text = message
                onitemw_connect.text = message
                onitemw_connect.getSwitch().setChecked(true)
                m_connecting=true
            }
    // connect_status is not changed here. In mode 2 this branch does nothing. In the other modes
    // it stops the VPN, and if the drop was not manual and the abnormal switch is on, it clears
    // isselectserver and posts openRecEvent(1) so a random node is picked on reconnect.
    VpnStatus.ConnectionStatus.LEVEL_RECONNECTING -> {
        if(Constant.afterDisvpn!=2){
            EventBus.getDefault().post(openvpnevent())
            if(!Constant.isManuallydisconnect){
                var box=listitem_Abnormal_switch.getSwitch()
                if(box.isChecked){
                    Constant.isselectserver=0
                    var connectBox=onitemw_connect.getSwitch()
                    connectBox.setChecked(true)
                    EventBus.getDefault().post(openRecEvent(1));
                }
            }
            m_connecting=false
        }
    }
            // Every disconnect, manual or not, ends in Afterdisconnection, which itself checks
            // isManuallydisconnect.
            VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED -> {
                connect_status= VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED
                mBtnConnect.text = "轻触链接"
                mBtnConnect.isEnabled =true
                onitemw_connect.text = "轻触链接"
                onitemw_connect.getSwitch().setChecked(false)
                Constant.connected=false
                Afterdisconnection()
    }
            else -> {}
        }
    }

    /**
     * Applies the fallback set by Constant.afterDisvpn, and only for drops that were not manual.
     * Mode 2 has no branch here.
     */
    public fun Afterdisconnection(){
        if(!Constant.isManuallydisconnect){
            when(Constant.afterDisvpn){
                0->{//返回本机

                    // Mode 0 acts only when the vpn type switch is on. It waits for NOTCONNECTED,
                    // pauses 5000 ms, then posts openautoframe, which calls OConnect.
                    var box=mvpntype.getSwitch()
                    if(box.isChecked){
                        Thread(object:Runnable{
                            override fun run() {
                                if(connect_status== VpnStatus.ConnectionStatus.LEVEL_CONNECTED){
                                    EventBus.getDefault().post(openvpnevent());
                                    Log.d("Home","断开")

                                }
                                while (connect_status!= VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
                                Thread.sleep(5000)

                                EventBus.getDefault().post(openautoframe());
                            }
                        }).start()
                    }
                }
                1->{//断网回本机
                    // Runs only once after a connection that reached CONNECTED. Unticking the vpn
                    // type switch fires its listener, which sets vpntype 1 and posts openauto(2)
                    // before the network is turned off.
                    if(ol_connect_status==VpnStatus.ConnectionStatus.LEVEL_CONNECTED){
                        var box=mvpntype.getSwitch()
                        if(box.isChecked){

                            mvpntype.getSwitch().isChecked=false
                        }
                        Utils.toggleWiFi(getContext(), false);//断开 Wifi
                        Utils.toggleMobileData(getContext(), false);//断开流量
                        Utils.setDataEnabled(getContext(), false);//手机断网
                        ol_connect_status=VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED
                    }

                }
            }
        }

    }
    /**
     * Node report succeeded, so the connection starts.
     */
    override fun UpUserNodelViewSuccess(result: YzmResultResponse) {
        OConnect()
    }

    /**
     * The !! throws if the presenter passes a null message.
     */
    override fun UpUserNodelViewFailed(message: String?) {
        UriCommon().Show(getContext(),message!!)
        mBtnConnect.text="轻触链接"

    }


    /**
     * isNewer compares the server version with Constant.appversion. Only a newer one is stored in
     * versionResponse, where the version item and the forced-update check in the connect button
     * read it.
     */
    override fun vSuccess(result: VersionResponse) {
        var appversion:String=result.data.appversion
        if(UriCommon().isNewer(appversion, Constant.appversion)){
            versionResponse=result
            versionDetail.detailText="服务器有更新，点我下载安装"
            AllenVersionChecker.getInstance().downloadOnly(UIData.create().setDownloadUrl(versionResponse?.data?.appdownload).setTitle("更新").setContent("修复BUG,更新功能")).executeMission(getContext())
        }else{
            versionf=false
            versionDetail.detailText="无更新，当前版本号:"+Constant.appversion
        }
    }

    /**
     * Sets versionf so the next tap on the version item retries the check.
     */
    override fun vFailed(message: String?) {
        versionDetail.detailText="获取更新数据失败,点击重试"
        versionf=true
    }

    private fun getLayoutResId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Rebuilds the group map. For example, groups A(id 1) and B(id 2) with nodes n1(g1), n2(g2)
     * and n3(g1) give map[1]=[n1,n3] and map[2]=[n2]. A group with no nodes gets no key.
     */
    override fun listSuccess(result: ListResponse) {
        m_map_list.clear();
        m_servertile.clear()
        for (item in result.data.servergrouptile.iterator()){
               m_servertile.add(item.title)
               dtlist.clear()
               for (node in result.data.userlist.iterator()){
                   if(node.groupid==item.id){
                       dtlist.add(node)
                       // toTypedArray copies the list, so clearing dtlist for the next group
                       // leaves stored arrays intact. The entry is rewritten after each match, so
                       // the last write holds all the group's nodes.
                       m_map_list[item.id]= dtlist.toTypedArray()//获取表中对应的表组id值
                   }
               }

        }
        mdata=result.data.userlist
        m_servertitle_arr = result.data.servergrouptile.toMutableList();

        m_tipd?.dismiss();
        mBtnConnect.text="轻触链接"
        mBtnConnect.isEnabled =true

    }

    /**
     * Re-enables the button whether or not loading succeeded. An empty or null message shows a
     * generic network notice.
     */
    override fun listFailed(status: Int, message: String?) {
        m_tipd?.dismiss();

        mBtnConnect.text="轻触链接"
        mBtnConnect.isEnabled =true
        if(message.isNullOrEmpty()){
            UriCommon().Show(getContext(),"网络问题")
        }else{
            UriCommon().Show(getContext(),message)
        }

    }
    /**
     * Saves the chosen node as a favourite on a background thread. isshouc carries the outcome
     * from doInBackground to onPostExecute on the main thread.
     */
    class ServerCach() : AsyncTask<String, Int, String>() {
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null;
        var mserverResult:ListResultResponse?=null
        var i: Int = 0;
        var isshouc:Boolean=false;
        override fun onPreExecute() {
            super.onPreExecute()
            Log.d("duke", "开始")
        }
        override fun doInBackground(vararg params: String?): String {
            if(mserverResult!=null){
                // The lookup uses the title, so two nodes with the same title count as a
                // duplicate. Nothing is done when mserverResult is null, and then onPostExecute
                // reports a duplicate.
                val servercache=AppDatabase.getInstance(context!!).servercacheDao().getById(mserverResult!!.title)
                if(servercache==null){
                    // Only the listed fields are copied from the node into the new cache row.
                    val ser=Servercache()
                    ser.title=mserverResult!!.title
                    ser.groupid=mserverResult!!.groupid
                    ser.server=mserverResult!!.server
                    ser.status=mserverResult!!.status
                    ser.expand=mserverResult!!.expand
                    ser.isros=mserverResult!!.isros
                    ser.port=mserverResult!!.port
                    AppDatabase.getInstance(context!!).servercacheDao().insert(ser)
                    isshouc=true;
                }else{
                    isshouc=false
                }
            }
            return "ok";

        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)

        }

        /**
         * Shows "added" when a row was inserted, and "duplicate" otherwise.
         */
        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            if(isshouc==true){
                UriCommon().Show(context!!,"添加收藏完成")
            }else{
                UriCommon().Show(context!!,"收藏重复")
            }

        }
    }
    class ServerCachQuey() : AsyncTask<String, Int, String>() {
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null;
        var mserverResult:Servercache?=null
        var i: Int = 0;
        override fun onPreExecute() {
            super.onPreExecute()
            Log.d("duke", "开始")
        }
        override fun doInBackground(vararg params: String?): String {
            return "ok";

        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)

        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)

        }
    }


}
