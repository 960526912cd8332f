/*
 * Holds only a title and a numeric id per entry, decoded by Gson.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class ListServersResponse( //服务器列表
    @SerializedName("title") val title : String,
    @SerializedName("id") val id : Int
)
