/*
 * Gson fills ret, msg and data from the JSON reply to getlist in RetrofitService.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class ListResponse ( //线路列表
    @SerializedName("ret") val ret : Int,
    @SerializedName("data") val data : userlist,
    @SerializedName("msg") val msg : String
)
