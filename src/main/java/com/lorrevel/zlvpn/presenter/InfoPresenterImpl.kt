/*
 * Connects a UserinfomView to InfoModelImpl. The presenter passes itself to the model as the
 * listener, so each model callback comes back here and is relayed unchanged to the matching view
 * method. User info results reach infoSuccess or infoFailed, and forced second authentication
 * results reach exradiu or Exradiu_failed.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.userinfoResponse
import com.lorrevel.zlvpn.model.InfoModel
import com.lorrevel.zlvpn.model.InfoModelImpl
import com.lorrevel.zlvpn.view.UserinfomView

class InfoPresenterImpl(infoview:UserinfomView): InfoPresenter,InfoPresenter.onInfoListener {
    val mModel: InfoModel= InfoModelImpl()
    val infoview =infoview
    /**
     * 发送用户信息请求
     * @param token 用户token
     */
    override fun send(token: String) {
        // Passing this makes the presenter the model's listener, so the reply returns through
        // InfoSuccess or InfoFailed.
        mModel.send(this,token)
    }


    /**
     * 发送强制二次认证给后台
     * @param username 用户名
     */
    override fun exraiud(username: String) {
        mModel.exradius(this,username)
    }


    /**
     * 用户信息请求成功调用的方法
     * @param result 用户信息bean对象
     */
    override fun InfoSuccess(result: userinfoResponse) {
        infoview.infoSuccess(result)
    }
    /**
     * 强制二次认证请求成功调用的方法
     */
    override fun Exradius() {
        infoview.exradiu()
    }

    /**
     * 强制二次认证强制交给后台后台失败调用的方法
     * @param message 错误信息
     */
    override fun Exradiu_failed(message: String?) {
        infoview.Exradiu_failed(message)
    }

    /**
     * 用户信息请求失败调用的方法
     * @param message 错误信息
     */
    override fun InfoFailed(message: String?) {
        infoview.infoFailed(message)
    }
}
