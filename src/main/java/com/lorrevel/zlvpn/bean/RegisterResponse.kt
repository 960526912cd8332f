/*
 * Reply to userRegister, where data is a plain string rather than an object.
 */
package com.lorrevel.zlvpn.bean

data class RegisterResponse(
    val msg: String,
    val data: String,
    val ret: String
)
