/*
 * Helpers that show a short toast, check that an account is 6 to 12 ASCII letters or digits, and
 * compare dotted version strings.
 */
package com.lorrevel.zlvpn.common

import android.content.Context
import android.widget.Toast

/**
 * 封装好的提示类、账号格式检查与版本号比较
 */
class UriCommon {
    fun Show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // 只能是字母加数字，长度 6-12 位
    fun checkAccountMark(account: String): Boolean {
        return Regex("^[A-Za-z0-9]{6,12}$").matches(account)
    }

    // 按数字逐段比较版本号：1.10 比 1.9 新
    fun isNewer(version: String, current: String): Boolean {
        // Non-numeric and missing parts count as 0, so 1.0 against 1 is equal and returns false.
        val a = version.split(".").map { it.toIntOrNull() ?: 0 }
        val b = current.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
