/*
 * Contract for fetching the server list, reported through a ListPresenter listener.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.presenter.ListPresenter

interface ListModel {
    fun list(onListListener: ListPresenter.onlistListener,token:String,id:Int)
}
