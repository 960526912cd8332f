/*
 * Holds app-wide settings and session state in one singleton that any code can read or write.
 * Several values come from string resources through App.instance when Constant is first used, so
 * App.instance must already exist by then. The Preference-delegated vars go through a key and a
 * default; the plain vars reset with the process.
 */
package com.lorrevel.zlvpn.constant

import com.lorrevel.zlvpn.App
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.bean.ListResultResponse
import com.lorrevel.zlvpn.bean.userinfoResponse
import com.lorrevel.zlvpn.common.Preference

/**
 * @Description: 全局变量
 *
 */
object Constant {
    val KEY = "YOUR_API_KEY"
    val adminid: String = App.instance.resources.getString(R.string.adminid)
    /**
     * Without the zlvpn.api system property, the second default host is used.
     */
    var REQUEST_BASE_URL = System.getProperty("zlvpn.api", "https://api.vpnvendor.example")
    val isty = "1"
    val serverdt = 1
    val serverid = 451
    var isManuallydisconnect = false
    var serverJt=21
    /**
     * Each Preference delegate takes a key and a default of the property's type; token reads ""
     * until assigned.
     */
    var token: String by Preference("token", "")
    var user: String by Preference("user", "")
    var pwd: String by Preference("pwd", "")
    var autotime =60000
    var vpntype: Int by Preference("vpntype", 0)
    var serverip: String by Preference("serverip", "")
    var servername: String by Preference("servername", "")
    var serverids: String by Preference("serverids", "")
    var expand: Int by Preference("expand", 0)
    var isros: Int by Preference("isros", 0)
    var ReConnect: Boolean =false
    var connected: Boolean =false
    var timemill: Long? =null
    var node_serverid=0
    var dtdata:List<ListResultResponse>? = null
    var jtdata:List<ListResultResponse>? = null
    val appversion: String = App.instance.resources.getString(R.string.version)
    var userexp: String by Preference("userexp", "")
    var buyweblink: String?=null
    var is_open_kf: String = App.instance.resources.getString(R.string.is_open_kf)
    var is_open_reg: String = App.instance.resources.getString(R.string.is_open_reg)
    /**
     * A set zlvpn.api gives a one-element list; otherwise both defaults, in this order.
     */
    var base_url:ArrayList<String> = System.getProperty("zlvpn.api")?.let { arrayListOf(it) } ?: arrayListOf("http://api-cn.vpnvendor.example:8077","https://api.vpnvendor.example")
    var infodata: userinfoResponse?=null
    var usergoup: Int by Preference("usergoup", 0)
    var model=0
    var port: Int by Preference("port", 1194)  //默认端口
    var fwxy: Int by Preference("fwxy", 0)  //同意隐私条列后为1
    var afterDisvpn: Int by Preference("AfterDisvpn", 0) //掉线之后 0 回本地 1 断网 2 重连
    var isbk :Int=0
    /**
     * Kept as a String, so numeric use must parse it.
     */
    var retrycount: String by Preference("retrycount", "0")//失败重试次数
    var isselectserver :Int=0
}
