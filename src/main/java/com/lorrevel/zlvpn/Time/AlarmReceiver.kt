/*
 * On each alarm broadcast, sets Constant.isselectserver to 0 and only then posts openRecEvent(1),
 * so a subscriber that reads the flag sees it cleared.
 */
package com.lorrevel.zlvpn.Time

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrevel.zlvpn.Bue.openRecEvent
import com.lorrevel.zlvpn.constant.Constant
import org.greenrobot.eventbus.EventBus

/**
 * 定时拨号：时间到了随机换一条线路重新连接
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Constant.isselectserver = 0
        EventBus.getDefault().post(openRecEvent(1))
    }
}
