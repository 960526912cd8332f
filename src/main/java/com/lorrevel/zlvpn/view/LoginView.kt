/*
 * Callbacks for a login request: the LoginResponse, or a nullable failure message.
 */
package com.lorrevel.zlvpn.view

import com.lorrevel.zlvpn.bean.LoginResponse

interface LoginView {
    fun loginSuccess(result: LoginResponse)
    fun loginFailed(message: String?)
}
