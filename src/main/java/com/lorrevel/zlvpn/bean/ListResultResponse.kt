/*
 * One server entry as Gson reads it. Status, expand, isros, port, groupid and id arrive as
 * integers, and @SerializedName pins each JSON key.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class ListResultResponse(
    @SerializedName("title") val title : String,
    @SerializedName("groupid") val groupid : Int,
    @SerializedName("server") val server : String,
    @SerializedName("status") val status : Int,
    @SerializedName("expand") val expand : Int,
    @SerializedName("isros") val isros : Int,
    @SerializedName("port") val port : Int,
    @SerializedName("id") val id : Int
)
