/*
 * A property delegate that reads and writes one SharedPreferences key in the zlvpn file. It picks
 * the typed call from the runtime type of the value.
 */
package com.lorrevel.zlvpn.common

import android.content.Context
import com.lorrevel.zlvpn.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托，保存 String 和 Int
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    private val prefs get() = App.instance.getSharedPreferences("zlvpn", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Int -> prefs.getInt(name, default)
        else -> prefs.getString(name, default as String)
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is Int -> editor.putInt(name, value)
            else -> editor.putString(name, value as String)
        }
        editor.apply()
    }
}
