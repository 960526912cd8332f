/*
 * Callback pair that HttpTask calls after its request finishes.
 */
package com.lorrevel.zlvpn

/**
 * 封装AsyncTask url请求成功与失败回调
 */
interface SuccessFaild {
    fun success()
    fun faild()
}
