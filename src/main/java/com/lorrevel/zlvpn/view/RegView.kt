/*
 * Callbacks for registration: the RegisterResponse, or a nullable failure message.
 */
package com.lorrevel.zlvpn.view

import com.lorrevel.zlvpn.bean.RegisterResponse

interface RegView {
    fun registerSuccess(result: RegisterResponse)
    fun registerFailed(message: String?)
}
