/*
 * Holds the data object of VersionResponse, mapping each JSON key to a property; appversion is
 * kept as a string, while appos, appforce and both ids are integers.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

data class dData(
    @SerializedName("appname")
    val appname: String,
    @SerializedName("appversion")
    val appversion: String,
    @SerializedName("appadminid")
    val appadminid: Int,
    @SerializedName("appdownload")
    val appdownload: String,
    @SerializedName("appos")
    val appos: Int,
    @SerializedName("appforce")
    val appforce: Int,
    @SerializedName("ID")
    val iD: Int
)
