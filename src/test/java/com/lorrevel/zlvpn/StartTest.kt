/*
 * Opens the launcher activity with a user and password already stored in Constant, and checks that
 * the login fragment shows them prefilled, along with its title and register button.
 */
package com.lorrevel.zlvpn

import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.ui.LoginFrame
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = TestHost.reset()

    @Test
    fun launcherShowsLoginWithStoredUser() {
        // These are set before the activity is built, so the login fragment reads them when it is
        // created.
        Constant.user = "stored01"
        Constant.pwd = "secret01"
        val activity = Robolectric.buildActivity(LoginMainActivity::class.java).setup().get()
        val frame = activity.supportFragmentManager.findFragmentByTag("LoginFrame") as LoginFrame
        assertEquals("登陆", frame.mTopBar.getTitleView().text)
        assertEquals("stored01", frame.mUsername.text.toString())
        assertEquals("secret01", frame.mPassword.text.toString())
        assertEquals("注册", frame.mReg.text)
    }
}
