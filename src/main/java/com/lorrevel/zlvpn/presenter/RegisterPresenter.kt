/*
 * Registration contract taking username, password, mobile, yzcode and admin id, with a listener
 * for the RegisterResponse or an error message.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.RegisterResponse

interface RegisterPresenter{
     fun register(username:String,password:String,mobile:String,yzcode:String,adminid:String)

    interface onRegisterListener{
        fun registerSuccess(result: RegisterResponse)
        fun registerFailed(message: String?)
    }
}
