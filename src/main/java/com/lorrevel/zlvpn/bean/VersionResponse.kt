/*
 * Wraps a version reply: ret carries the status code, msg the message text, and data parses into
 * one dData object.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class VersionResponse(
    @SerializedName("ret")
    val ret: Int, // 是否返回正确
    @SerializedName("data")
    val data: dData,
    @SerializedName("msg")
    val msg: String // 返回信息
)
