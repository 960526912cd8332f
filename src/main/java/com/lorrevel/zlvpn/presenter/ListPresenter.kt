/*
 * Contract for a list query by token and id, answered with a ListResponse or a status and message.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.ListResponse

/**
 * des：查询在线人数
 */
interface ListPresenter{
    fun list(token:String,id: Int)

    interface onlistListener{
        fun listSuccess(result: ListResponse)
        fun listFailed(status: Int,message: String?)
    }
}
