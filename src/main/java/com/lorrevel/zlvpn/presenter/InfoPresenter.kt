/*
 * Presenter contract for fetching user info by token and forcing second authentication by
 * username, with onInfoListener receiving each request's success or failure.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.userinfoResponse

/**
 * des：用户信息Presenter
 */
interface InfoPresenter{
    //发送请求
    fun send(token:String)
    //强制二次认证
    fun exraiud(username: String)

    interface onInfoListener{
        fun Exradius()
        fun Exradiu_failed(message: String?)
        fun InfoSuccess(result: userinfoResponse)
        fun InfoFailed(message: String?)
    }
}
