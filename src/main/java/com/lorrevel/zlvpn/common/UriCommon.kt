package com.lorrevel.zlvpn.common

import android.content.Context
import android.widget.Toast

/**
 * 封装好的提示类与账号格式检查
 */
class UriCommon {
    fun Show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // 只能是字母加数字，长度 6-12 位
    fun checkAccountMark(account: String): Boolean {
        return Regex("^[A-Za-z0-9]{6,12}$").matches(account)
    }
}
