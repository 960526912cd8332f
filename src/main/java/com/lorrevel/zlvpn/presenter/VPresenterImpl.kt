/*
 * Relays version requests from a VView to VModelImpl and forwards the model's success or failure
 * callbacks unchanged to the view.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.VersionResponse
import com.lorrevel.zlvpn.model.VModel
import com.lorrevel.zlvpn.model.VModelImpl
import com.lorrevel.zlvpn.view.VView

class VPresenterImpl(vView: VView):VPresenter,VPresenter.onVListener {
    val vView=vView
    val mModel:VModel=VModelImpl()

    /**
     * @param adminid 管理员id
     */
    override fun send(adminid:Int) {
        // VModelImpl keeps the first listener it receives, and here that is this presenter.
        mModel.send(this,adminid)
    }

    override fun vSuccess(result: VersionResponse) {
            vView.vSuccess(result)
    }

    override fun vFailed(message: String?) {
        vView.vFailed(message)
    }
}
