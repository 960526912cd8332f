package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.presenter.LoginPresenter

/**
 * Contract for logging in with username, password and adminid through a LoginPresenter listener.
 */
interface LoginModel {
    fun login(onLoginListener: LoginPresenter.onLoginListener, username:String, password:String,adminid:String)
}
