/*
 * Requests a verification code for a mobile number from a YzmView through YzmModelImpl and returns
 * the reply to the view. Results arrive on the main thread via the model and are received here as
 * the listener. They are then forwarded unchanged.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.YzmResultResponse
import com.lorrevel.zlvpn.model.YzmModel
import com.lorrevel.zlvpn.model.YzmModelImpl
import com.lorrevel.zlvpn.view.YzmView

class YzmPresenterImpl(YzmView: YzmView):YzmPresenter,YzmPresenter.onYzmListener {
    val YzmView=YzmView
    val mModel:YzmModel=YzmModelImpl()

    /**
     * 发送验证码
     * @param mobile 手机号
     */
    override fun send(mobile: String) {
        mModel.send(this,mobile)
    }


    /**
     * 结果回调
     * @param result 服务器消息
     */
    override fun yzmSuccess(result: YzmResultResponse) {
        YzmView.yzmSuccess(result)
    }


    /**
     * 结果回调
     * @param message 错误信息
     */
    override fun yzmFailed(message: String?) {
        YzmView.yzmFailed(message)
    }

}
