/*
 * Hosts the main screen and keeps two service bindings: one to OpenVPNService, bound in onResume
 * and unbound in onPause, and one to AutoVpnService, started and bound on request. EventBus events
 * drive the rest: closing the screen, stopping the VPN through the bound service's management,
 * switching to login, or starting and stopping the auto service. On creation it also asks for
 * storage and Wi-Fi-state permissions and adds MainFrame as the first fragment.
 */
package com.lorrevel.zlvpn

import android.Manifest.permission
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.ActivityCompat
import android.util.Log

import com.lorrevel.zlvpn.Bue.LoginTTEvent
import com.lorrevel.zlvpn.Bue.openauto
import com.lorrevel.zlvpn.Bue.openvpnevent
import com.lorrevel.zlvpn.Bue.tzEvent
import com.lorrevel.zlvpn.Fragment.MainFrame
import com.lorrevel.zlvpn.Time.AutoVpnService
import com.lorrevel.zlvpn.base.QMUIFragment
import com.lorrevel.zlvpn.base.QMUIFragmentActivity
import com.lorrevel.zlvpn.constant.Constant

import de.blinkt.openvpn.core.OpenVPNService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : QMUIFragmentActivity() {
    /**
     * Set when myConnection receives the AutoVpnService binder and cleared when that service
     * disconnects.
     */
    var isBound=false;
    /**
     * Null until the OpenVPNService binding connects and again after it disconnects; stop() checks
     * it before use.
     */
    protected var mService:OpenVPNService?=null;
    override fun getContextViewId()=R.id.main
    var myService:AutoVpnService?=null;

    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName,
                                        service: IBinder) {
            // Cast the IBinder and get the service instance
            val binder = service as OpenVPNService.LocalBinder
            mService = binder.getService()

        }

        override fun onServiceDisconnected(name: ComponentName) {
            mService = null;
            // When the VPN service goes away, the shared connection flag is cleared as well.
            Constant.connected = false
        }
    }
    private val myConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName,
                                        service: IBinder) {
            // Cast the IBinder and get the service instance
            val binder = service as AutoVpnService.MyLocalBinder
            myService = binder.getService()
            isBound=true;
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound=false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this);
        handlePermisson();
        if (savedInstanceState == null) {
            val firstFragment = getFirstFragment()
            supportFragmentManager.beginTransaction()
                    .add(
                            contextViewId,
                            firstFragment,
                            firstFragment.javaClass.simpleName
                    )
                    .addToBackStack("MainFrame")
                    .commit()
        }
    }



    /**
     * Asks only if CHANGE_WIFI_STATE is not yet granted; when the system says a rationale should
     * be shown, a dialog appears first, and both of its buttons then request the permissions.
     */
    fun handlePermisson(){
        val ctx = this
        if (ActivityCompat.checkSelfPermission(ctx, permission.CHANGE_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission.CHANGE_WIFI_STATE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                val alertDialog = AlertDialog.Builder(ctx)
                alertDialog.setTitle("Androidly Alert")
                alertDialog.setMessage("We have a message")
                alertDialog.setPositiveButton(android.R.string.yes) { dialog, which ->
                    myRequestPermission()
                    dialog.dismiss()
                }
                alertDialog.setNegativeButton(android.R.string.no) { dialog, which ->
                    myRequestPermission()
                    dialog.dismiss()
                }
                alertDialog.show()

            } else {
                // No explanation needed, we can request the permission.
                myRequestPermission()
            }
        }
    }
    /**
     * Requests READ_EXTERNAL_STORAGE and CHANGE_WIFI_STATE together under request code 1; below
     * API 23 nothing is requested, since runtime permission requests do not exist there.
     */
    private fun myRequestPermission() {
        val perm = arrayOf(permission.READ_EXTERNAL_STORAGE,permission.CHANGE_WIFI_STATE)
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            requestPermissions(perm,1);
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty when the request was cancelled.
        val grantResult = grantResults.firstOrNull()
    }
    /* Service */

    fun StartAutoServerice(){
        // The service is started before binding, so it keeps running after unbinding; if it is
        // already running, only the binding is made.
        val it = Intent(applicationContext, AutoVpnService::class.java)
        if (!isServiceRunning(AutoVpnService::class.java)) {
            startService(it)
            bindService(it, myConnection, Context.BIND_AUTO_CREATE)
        } else {
            bindService(it, myConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onResume() {
        super.onResume()
        val intent = Intent(this, OpenVPNService::class.java)
        intent.action = "de.blinkt.openvpn.START_SERVICE"
        // BIND_AUTO_CREATE creates the service if needed; this binding is paired with
        // unbindService in onPause, so each resume opens exactly one binding.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onPause() {
        super.onPause()
        unbindService(mConnection);
    }

    private fun getFirstFragment(): QMUIFragment {
        return MainFrame()
    }

    fun createNotchHelperIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java)
    }

    /**
     * Does nothing if the service is not connected or has no management object; otherwise asks it
     * to stop the VPN, passing false.
     */
    fun stop(){
        if(mService!=null) {
            val management=mService!!.management;
            if(management!=null)
            management.stopVPN(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds and stops the auto service along with the screen.
        AutoStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: tzEvent) {
        finish()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: openvpnevent) {
           stop()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: LoginTTEvent) {
        startActivity(Intent(this,LoginMainActivity::class.java))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: openauto) {
        // m = 1 starts and binds AutoVpnService, m = 2 unbinds and stops it; any other value is
        // ignored.
        when(eventBusMsg.m){
            1->{
                StartAutoServerice()
            }
            2->{
                AutoStop()
            }
        }
    }

    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans the running services reported by ActivityManager and matches on the fully
        // qualified class name.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
    fun AutoStop(){
        val it = Intent(applicationContext, AutoVpnService::class.java)
        try {
            // unbindService throws IllegalArgumentException when myConnection is not bound, for
            // example if the auto service was never started; that case is only logged.
            this.unbindService(this.myConnection)
        } catch (iae: IllegalArgumentException) {
            Log.w("MainActivity", "Error Unbinding Service.")
        }

        // Unbinding alone does not end a service started with startService, so it is stopped
        // explicitly.
        if (isServiceRunning(AutoVpnService::class.java))
            stopService(it)

    }
}
