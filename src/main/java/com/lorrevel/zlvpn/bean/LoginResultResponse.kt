/*
 * Carries the jwt string nested under data in a userLogin reply.
 */
package com.lorrevel.zlvpn.bean

data class LoginResultResponse(
    val jwt: String
)
