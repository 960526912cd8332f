/*
 * Callbacks receiving a YzmResultResponse on success, or a nullable message on failure.
 */
package com.lorrevel.zlvpn.view

import com.lorrevel.zlvpn.bean.YzmResultResponse

interface UpUserNodelView {
    fun UpUserNodelViewSuccess(result: YzmResultResponse)
    fun UpUserNodelViewFailed( message: String?)
}
