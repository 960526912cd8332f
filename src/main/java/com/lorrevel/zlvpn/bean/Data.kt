/*
 * Gson maps the userinfo and userweb JSON objects onto this pair.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class Data (
        @SerializedName("userinfo") val userinfo : Userinfo,
        @SerializedName("userweb") val userweb : Userweb

)
