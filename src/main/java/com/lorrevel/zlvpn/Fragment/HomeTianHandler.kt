/*
 * A Handler bound to the creating thread's looper; handleMessage only reads each message's object.
 */
package com.lorrevel.zlvpn.Fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
internal class HomeTianHandler : Handler() {
    override fun handleMessage(msg: Message) {
        if (msg != null) {
            val obj = msg.obj
        }
    }
}
