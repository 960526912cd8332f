/*
 * Hosts the login flow: on first creation it shows a LoginFrame, and when a LoginEvent arrives on
 * the EventBus it opens MainActivity and closes itself. It registers on the bus in onCreate and
 * unregisters in onDestroy.
 */
package com.lorrevel.zlvpn

import android.content.Intent
import android.os.Bundle

import com.lorrevel.zlvpn.Bue.LoginEvent
import com.lorrevel.zlvpn.base.QMUIFragment
import com.lorrevel.zlvpn.base.QMUIFragmentActivity
import com.lorrevel.zlvpn.ui.LoginFrame

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginMainActivity : QMUIFragmentActivity() {


    override fun getContextViewId()=R.id.login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this);
        // A copy launched on top of an existing task closes at once, so only the task root runs
        // the login flow; its bus registration is undone by onDestroy.
        if (!isTaskRoot) {
            finish()
            return
        }
        // Skipped on recreation, because the fragment manager restores the fragment that was
        // already added.
        if (savedInstanceState == null) {
            val firstFragment = getFirstFragment()
            supportFragmentManager.beginTransaction()
                    .add(
                            contextViewId,
                            firstFragment,
                            firstFragment.javaClass.simpleName
                    )
                    .addToBackStack("LoginFrame")
                    .commit()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: LoginEvent) {
        val intent=Intent(this,MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun getFirstFragment(): QMUIFragment {
            return LoginFrame()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
