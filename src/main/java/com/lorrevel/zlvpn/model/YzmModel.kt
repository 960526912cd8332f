package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.presenter.YzmPresenter

/**
 * des：获取验证码的业务接口
 */
interface YzmModel {
    /**
     * 发送验证码
     * @param mobile 手机号
     * @param onYzmListener 结果回调接口
     */
    fun send(onYzmListener: YzmPresenter.onYzmListener,mobile: String)
}
