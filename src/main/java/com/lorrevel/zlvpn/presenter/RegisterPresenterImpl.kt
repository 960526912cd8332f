/*
 * Sends registration fields from a RegView to RegModelImpl, with the presenter as the model's
 * listener. The model's answer returns here and is forwarded unchanged to the view.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.RegisterResponse
import com.lorrevel.zlvpn.model.RegModel
import com.lorrevel.zlvpn.model.RegModelImpl
import com.lorrevel.zlvpn.view.RegView

class RegisterPresenterImpl(RegView: RegView): RegisterPresenter,RegisterPresenter.onRegisterListener {
    /**
     * Holds a RegModelImpl created with the presenter, and every register call goes through it.
     */
    val mLoginModel: RegModel= RegModelImpl()
    val RegView=RegView
    /**
     * @param username 用户名
     * @param password 密码
     */
    override fun register(username:String, password:String,mobile:String,yzcode:String,adminid:String) {
        mLoginModel.register(this,username,password,mobile,yzcode,adminid)
    }

    override fun registerSuccess(result: RegisterResponse) {
        RegView.registerSuccess(result)
    }

    override fun registerFailed(message: String?) {
        RegView.registerFailed(message)
    }
}
