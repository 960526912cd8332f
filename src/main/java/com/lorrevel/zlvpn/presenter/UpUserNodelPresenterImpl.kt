/*
 * Passes a username and server from an UpUserNodelView to UpUserNodelModelImpl and relays the
 * reply back. The presenter is the model's listener, so results arrive at UpUserNodelSuccess and
 * UpUserNodelFailed. From there the view's matching methods receive them unchanged.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.YzmResultResponse
import com.lorrevel.zlvpn.model.UpUserNodelModel
import com.lorrevel.zlvpn.model.UpUserNodelModelImpl
import com.lorrevel.zlvpn.view.UpUserNodelView

class UpUserNodelPresenterImpl(UpUserNodelView: UpUserNodelView):UpUserNodelPresenter,UpUserNodelPresenter.onUpUserNodelListener {
    val UpUserNodelView=UpUserNodelView
    val mModel:UpUserNodelModel= UpUserNodelModelImpl()

    /**
     * @param username 用户名
     * @param server 服务器
     */
    override fun send(username: String,server:String) {
        mModel.UpUserNodel(this,username,server)
    }


    /**
     * 结果回调
     * @param result 服务器消息
     */
    override fun UpUserNodelSuccess(result: YzmResultResponse) {
        // The reply type is YzmResultResponse, the same bean the verification code flow uses.
        UpUserNodelView.UpUserNodelViewSuccess(result)
    }


    /**
     * 结果回调
     * @param message 错误信息
     */
    override fun UpUserNodelFailed(message: String?) {
        UpUserNodelView.UpUserNodelViewFailed(message)
    }

}
