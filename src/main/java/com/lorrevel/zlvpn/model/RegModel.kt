package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.presenter.RegisterPresenter

/**
 * Contract for the register request, whose result comes back through a RegisterPresenter listener.
 */
interface RegModel {
    fun register(onRegisterListener: RegisterPresenter.onRegisterListener, username:String, password:String,mobile:String,yzcode:String,adminid:String)
}
