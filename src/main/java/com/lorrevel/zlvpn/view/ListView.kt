/*
 * Callbacks for a list request: the ListResponse, or a status and message.
 */
package com.lorrevel.zlvpn.view

import com.lorrevel.zlvpn.bean.ListResponse

interface ListView {
    fun listSuccess(result: ListResponse)
    fun listFailed(status : Int, message: String?)
}
