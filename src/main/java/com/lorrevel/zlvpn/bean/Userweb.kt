/*
 * Holds one set of web link strings plus two integer ids, which Gson fills from JSON by the key
 * named in each @SerializedName annotation.
 */
package com.lorrevel.zlvpn.bean

import com.google.gson.annotations.SerializedName

/**
 * The annotations let Kotlin property names change without affecting parsing, but each annotation
 * string must match the server's JSON key exactly.
 */
data class Userweb(
    @SerializedName("ID")
    val iD: Int,
    @SerializedName("webid")
    val webid: Int,
    @SerializedName("webhome")
    val webhome: String,
    @SerializedName("webbuy")
    val webbuy: String,
    @SerializedName("webkflink")
    val webkflink: String,
    @SerializedName("webkftitle")
    val webkftitle: String,
    @SerializedName("webpclink")
    val webpclink: String,
    @SerializedName("webandroidlink")
    val webandroidlink: String,
    @SerializedName("webioslinlk")
    val webioslinlk: String
)
