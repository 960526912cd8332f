/*
 * Contract for requesting version info by integer admin id, answered through onVListener.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.VersionResponse

/**
 * des：获取版本信息的业务接口
 */
interface VPresenter {
    fun send(adminid:Int)

    interface onVListener{
        fun vSuccess(result:VersionResponse)
        fun vFailed(message: String?)
    }
}
