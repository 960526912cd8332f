/*
 * Holds only exp, read as a string from the userinfo JSON object.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class Userinfo (
    @SerializedName("exp") val exp : String
)
