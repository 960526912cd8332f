/*
 * Without @SerializedName, Gson matches JSON keys to these property names, and ret is read as
 * text.
 */
package com.lorrevel.zlvpn.bean

data class LoginResponse(
    val msg: String,
    val data: LoginResultResponse,
    val ret: String
)
