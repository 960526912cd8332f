/*
 * Switches Wi-Fi and mobile data on or off through system services, each call taking the target
 * state. Failures in the mobile-data calls are logged, not thrown.
 */
package com.lorrevel.zlvpn.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.util.Log

/**
 * 断网工具：打开或关闭 WiFi 与移动数据
 */
object Utils {
    fun toggleWiFi(context: Context, enabled: Boolean) {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = enabled
    }

    // Older systems switch mobile data through ConnectivityManager's hidden setter.
    fun toggleMobileData(context: Context, enabled: Boolean) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            // The setter is looked up by name with a primitive boolean parameter. Any failure to
            // find or call it lands in the catch below, and the caller gets no signal.
            manager.javaClass.getMethod("setMobileDataEnabled", Boolean::class.javaPrimitiveType).invoke(manager, enabled)
        } catch (e: Exception) {
            Log.w("Utils", "setMobileDataEnabled: $e")
        }
    }

    fun setDataEnabled(context: Context, enabled: Boolean) {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            telephony.setDataEnabled(enabled)
        } catch (e: SecurityException) {
            Log.w("Utils", "setDataEnabled: $e")
        }
    }
}
