/*
 * Contract for sending a username and server, answered by a YzmResultResponse or an error message.
 */
package com.lorrevel.zlvpn.presenter

import com.lorrevel.zlvpn.bean.YzmResultResponse

interface UpUserNodelPresenter {
    fun send(username:String,server:String)

    interface onUpUserNodelListener{
        fun UpUserNodelSuccess(result: YzmResultResponse)
        fun UpUserNodelFailed(message: String?)
    }
}
