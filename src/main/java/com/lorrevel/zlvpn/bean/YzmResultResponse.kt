/*
 * Without annotations, Gson matches JSON keys to these property names directly, and all three
 * values are strings.
 */
package com.lorrevel.zlvpn.bean

data class YzmResultResponse(
    val msg: String,
    val data: String,
    val ret: String
)
