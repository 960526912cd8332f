/*
 * Background task that turns the owning service into a foreground service. It briefly subscribes
 * to VpnStatus state updates and keeps the last log message from them. It creates a notification
 * channel on Android O and later, then builds a notification whose text is that message. Tapping
 * the notification broadcasts to NotificationClickReceiver. Finally it calls startForeground on
 * the service with id 999.
 */
package com.lorrevel.zlvpn.Time

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import com.lorrevel.zlvpn.R
import de.blinkt.openvpn.core.VpnStatus

/**
 * When myService is null, the notification is built but nothing is put in the foreground.
 */
class getBackgroundNotification(     private val context: Context, private var myService: AutoVpnService?):    AsyncTask<Long, Void, Any?>(),VpnStatus.StateListener {
    companion object {
        /**
         * The system keeps a channel's settings once created, so edits to the values set in
         * createChannel reach the channel only under a new CHANNEL_ID.
         */
        const val CHANNEL_ID = "samples.notification.devdeeds.com.CHANNEL_ID"
        const val CHANNEL_NAME = "Sample Notification"
    }
    private lateinit var mNotification: Notification
    private val mNotificationId = 1000
    /**
     * Filled only by updateState, so it stays null unless an update arrives before the builder
     * reads it.
     */
    private var message: String? = null
    override fun doInBackground(vararg params: Long?): Any? {
        VpnStatus.addStateListener(this)
        createChannel(context)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifyIntent = Intent(context, NotificationClickReceiver::class.java)
        notifyIntent.putExtra("title", "自动拨号服务")
        notifyIntent.putExtra("message", message)
        notifyIntent.putExtra("notification", true)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing broadcast PendingIntent with
        // request code 0, so the latest message reaches the receiver.
        val piNotification = PendingIntent.getBroadcast(context, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Create the  notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotification = Notification.Builder(context, CHANNEL_ID)
                    .setContentIntent(piNotification)
                    .setSmallIcon(R.mipmap.logo)
                    .setAutoCancel(true)
                    .setContentTitle("自动拨号服务")
                    .setStyle(Notification.BigTextStyle().bigText(message))
                    .setContentText(message).build()

        } else {
            mNotification = Notification.Builder(context)
                    .setContentIntent(piNotification)
                    .setSmallIcon(R.mipmap.logo)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentTitle("自动拨号服务")
                    .setStyle(Notification.BigTextStyle().bigText(message))
                    .setContentText(message).build()
        }

        myService?.startForeground(999, mNotification)
        // The text is taken only here, so the task stops listening once the notification is built.
        VpnStatus.removeStateListener(this)
        return null

    }
    /**
     * Called by VpnStatus while this task is registered. Each call overwrites the message, so only
     * the most recent one is kept.
     */
    override fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: VpnStatus.ConnectionStatus?) {
        message =  logmessage;
    }
    /**
     * Creating a channel with an existing id doesn't reset its user-changed settings, so calling
     * this on every service start is harmless.
     */
    private fun createChannel(context: Context) {
        // NotificationChannel 通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // IMPORTANCE_HIGH lets the notification make sound and show as a heads-up.
            val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            // 是否允许震动，设置所有通知在Launcher桌面上展示为角标，
            // 开启指示灯，设置指示灯颜色，设置是否在锁屏上可见
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(true)
            mChannel.setLightColor(Color.parseColor("#e8334a"))
            mChannel.setDescription("notification channel description")


            // Public visibility shows the full notification content on the lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

            notificationManager.createNotificationChannel(mChannel)

        }
    }
}
