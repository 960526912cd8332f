/*
 * Contract for a request that takes an integer adminid, answered through a VPresenter listener.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.presenter.VPresenter

interface VModel {
    fun send(onVListener: VPresenter.onVListener, adminid:Int)
}
