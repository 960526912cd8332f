/*
 * Relays list queries from a ListView to ListModelImpl and hands the model's answer back unchanged
 * to the view. The presenter registers itself as the model's listener.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.ListResponse
import com.lorrevel.zlvpn.model.ListModel
import com.lorrevel.zlvpn.model.ListModelImpl
import com.lorrevel.zlvpn.view.ListView

class ListPresenterImpl(ListView:ListView): ListPresenter,ListPresenter.onlistListener {
    val mModel: ListModel= ListModelImpl()
    val ListView =ListView
    /**
     * @param token 用户token
     * @param id 查询id
     */
    override fun list(token: String,id: Int) {
        mModel.list(this,token,id)
    }



    override fun listSuccess(result: ListResponse) {
        ListView.listSuccess(result)
    }

    /**
     * Status and message pass through untouched, and the view interprets the code.
     */
    override fun listFailed(status: Int,message: String?) {
        ListView.listFailed(status,message)
    }
}
