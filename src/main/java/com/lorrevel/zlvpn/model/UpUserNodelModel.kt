package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.presenter.UpUserNodelPresenter

/**
 * Contract for sending a username and server, answered through an UpUserNodelPresenter listener.
 */
interface UpUserNodelModel {
    fun UpUserNodel(onUpUserNodelListener: UpUserNodelPresenter.onUpUserNodelListener, username:String,server:String)
}
