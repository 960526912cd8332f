/*
 * Callbacks for user info, plus an argument-free success and a message-bearing failure for
 * exradiu.
 */
package com.lorrevel.zlvpn.view

import com.lorrevel.zlvpn.bean.userinfoResponse

interface UserinfomView {
    fun infoSuccess(result: userinfoResponse)
    fun infoFailed( message: String?)
    fun exradiu()
    fun Exradiu_failed( message: String?)
}
