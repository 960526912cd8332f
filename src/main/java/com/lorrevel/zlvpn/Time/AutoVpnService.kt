/*
 * Service that, on each start, builds its foreground notification through
 * getBackgroundNotification and arms a one-shot wake-up alarm that broadcasts to AlarmReceiver.
 * The alarm fires Constant.autotime milliseconds later. onDestroy cancels that alarm and leaves
 * the foreground state. The local binder lets bound clients reach the service instance directly.
 */
package com.lorrevel.zlvpn.Time

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.support.annotation.RequiresApi
import android.util.Log
import com.lorrevel.zlvpn.constant.Constant
import java.util.Date

// 服务类
class AutoVpnService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return MyLocalBinder()
    }


    /**
     * The annotation only marks the API level; the method itself doesn't check the version.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Thread(Runnable {
            Log.d("LongRunningService", "executed at " + Date().toString())
        }).start()
        // 定时任务代码
        // Uses the shared pool, so the task doesn't queue behind other serial AsyncTasks.
        getBackgroundNotification(applicationContext, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Elapsed realtime counts from boot and includes sleep, so wall-clock changes don't move
        // the deadline. For example, an autotime of 60000 fires one minute later.
        val andTime = SystemClock.elapsedRealtime() + Constant.autotime
        val i = Intent(this, AlarmReceiver::class.java)
        val pi = PendingIntent.getBroadcast(this, 0, i, 0)
        // set fires once. Each new start calls set with an equal PendingIntent, which replaces the
        // pending alarm rather than adding a second one.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, andTime, pi)
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onDestroy() {
        super.onDestroy()
        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val i = Intent(this, AlarmReceiver::class.java)
        val pi = PendingIntent.getBroadcast(this, 0, i, 0)
        // The cancel matches because the intent target and request code 0 equal those used in
        // onStartCommand.
        manager.cancel(pi)
        stopForeground(true)
    }

    inner class MyLocalBinder : Binder() {
        fun getService(): AutoVpnService {
            return this@AutoVpnService
        }

    }
}
