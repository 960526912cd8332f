package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.YzmResultResponse

/**
 * des：获取验证码的业务接口
 */
interface YzmPresenter {
    /**
     * Results arrive on the main thread through onYzmListener.
     */
    fun send(mobile: String)

    interface onYzmListener{
        fun yzmSuccess(result: YzmResultResponse)
        fun yzmFailed(message: String?)
    }
}
