/*
 * Contract for the user-info and exradius requests, each reporting back through an InfoPresenter
 * listener.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.presenter.InfoPresenter

interface InfoModel {
    fun send(onInfoListener: InfoPresenter.onInfoListener, token:String)
    fun exradius(onInfoListener: InfoPresenter.onInfoListener, username:String)
}
