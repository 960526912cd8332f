/*
 * Forwards login credentials from a LoginView to LoginModelImpl. It registers itself as the
 * model's listener, so the success or failure reply is passed straight back to the view.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.LoginResponse
import com.lorrevel.zlvpn.model.LoginModel
import com.lorrevel.zlvpn.model.LoginModelImpl
import com.lorrevel.zlvpn.view.LoginView

class LoginPresenterImpl(loginView: LoginView): LoginPresenter,LoginPresenter.onLoginListener {
    val mLoginModel: LoginModel=LoginModelImpl()
    val loginView:LoginView=loginView
    /**
     * @param username 用户名
     * @param password 密码
     * @param adminid 管理员id
     */
    override fun login(username:String, password:String, adminid:String) {
        // No checking of the strings happens here. They reach the model as given.
        mLoginModel.login(this,username,password,adminid)
    }

    override fun loginSuccess(result: LoginResponse) {
        loginView.loginSuccess(result)
    }

    override fun loginFailed(message: String?) {
        loginView.loginFailed(message)
    }
}
