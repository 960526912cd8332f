/*
 * Reply to exradius, with an integer ret code and a msg string.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class RetRadiussResponse(
    @SerializedName("ret") val ret : Int,
    @SerializedName("msg") val msg: String
)
