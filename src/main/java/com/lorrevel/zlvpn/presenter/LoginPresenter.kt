/*
 * Login contract taking username, password and admin id as strings, with a listener for the
 * LoginResponse or an error message.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.LoginResponse

interface LoginPresenter{
     fun login(username:String,password:String,adminid:String)

    interface onLoginListener{
        fun loginSuccess(result: LoginResponse)
        fun loginFailed(message: String?)
    }
}
