/*
 * Keeps the process-wide Application in a companion field set during onCreate, initialises SS_SDK
 * there, and installs MultiDex once the base context is attached.
 */
package com.lorrevel.zlvpn

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import com.github.shadowsocks.utils.SS_SDK

class App : Application() {

    companion object {
        lateinit  var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance =this
        SS_SDK.init(this)

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }



    fun exit() {
    }


}
