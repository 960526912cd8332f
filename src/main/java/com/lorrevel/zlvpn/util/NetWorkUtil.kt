/*
 * Reports whether the app has an active, connected network; with no active network at all it
 * returns false.
 */
package com.lorrevel.zlvpn.util

import android.content.Context
import android.net.ConnectivityManager
import com.lorrevel.zlvpn.App

object NetWorkUtil {
    fun isNetWorkConnected(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
