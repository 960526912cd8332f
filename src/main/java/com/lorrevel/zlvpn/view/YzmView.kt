/*
 * Callbacks for a yzm request: the YzmResultResponse, or a nullable failure message.
 */
package com.lorrevel.zlvpn.view

import com.lorrevel.zlvpn.bean.YzmResultResponse

interface YzmView {
    fun yzmSuccess(result: YzmResultResponse)
    fun yzmFailed(message: String?)
}
