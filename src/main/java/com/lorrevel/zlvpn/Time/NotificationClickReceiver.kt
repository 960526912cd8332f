/*
 * Broadcast receiver that the notification's tap PendingIntent in getBackgroundNotification
 * targets.
 */
package com.lorrevel.zlvpn.Time

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationClickReceiver() : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
