/*
 * Wraps a user-info reply: ret carries the status code, msg the message text, and data parses into
 * a Data object.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class userinfoResponse(
    @SerializedName("ret")
    val ret: Int, // 是否返回正确
    @SerializedName("data")
    val data: Data,
    @SerializedName("msg")
    val msg: String // 返回信息
)
