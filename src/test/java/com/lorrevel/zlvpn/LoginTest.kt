/*
 * Drives the login and registration fragments of LoginMainActivity against the test API server,
 * with static state reset before each test. Helpers find each fragment by its tag, fill in its
 * fields and click its buttons. Answers come back on background threads, so TestHost.settle runs
 * the main looper until a toast, a dialog or the activity's finishing shows the outcome. The last
 * test swaps the thread's uncaught-exception handler to catch a late reply that would crash a
 * removed fragment.
 */
package com.lorrevel.zlvpn

import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.ui.LoginFrame
import com.lorrevel.zlvpn.ui.RegActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() = TestHost.reset()

    private fun loginScreen(): Pair<LoginMainActivity, LoginFrame> {
        val activity = Robolectric.buildActivity(LoginMainActivity::class.java).setup().get()
        // The cast fails the test if no fragment with the tag "LoginFrame" has been added by the
        // time setup() returns.
        return activity to activity.supportFragmentManager.findFragmentByTag("LoginFrame") as LoginFrame
    }

    private fun regScreen(): Pair<LoginMainActivity, RegActivity> {
        val (activity, frame) = loginScreen()
        frame.mReg.performClick()
        // The fragment switch runs on the main looper, so the tag lookup below would find nothing
        // without this settle.
        TestHost.settle()
        return activity to activity.supportFragmentManager.findFragmentByTag("RegActivity") as RegActivity
    }

    private fun tryLogin(frame: LoginFrame, user: String, password: String): String? {
        frame.mUsername.setText(user)
        frame.mPassword.setText(password)
        frame.mLogin.performClick()
        // This is the latest toast of the whole test, so a click that shows no toast returns the
        // previous try's message.
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun badInputIsRefusedWithItsMessage() {
        val (_, frame) = loginScreen()
        // The four refusals are checked locally, with no server call: an empty user, a 5-character
        // password, an underscore in the name, and a 14-character name, which is above the 12
        // allowed.
        assertEquals("账号或者密码不能为空", tryLogin(frame, "", "secret01"))
        assertEquals("密码必须不能小于6位", tryLogin(frame, "user0001", "12345"))
        assertEquals("用户名只能是字母加数字长度必须是6-12位", tryLogin(frame, "us_er01", "secret01"))
        assertEquals("用户名只能是字母加数字长度必须是6-12位", tryLogin(frame, "user0123456789", "secret01"))
        // No request was made, so the token that reset() left empty stays empty.
        assertEquals("", Constant.token)
    }

    @Test
    fun goodLoginStoresTokenAndOpensMain() {
        TestHost.register("login001", "secret01", "13900000001")
        val (activity, frame) = loginScreen()
        tryLogin(frame, "login001", "secret01")
        // The login reply is asynchronous; the activity finishes once it has started MainActivity.
        TestHost.settle({ activity.isFinishing })
        assertNotEquals("", Constant.token)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // No log line may contain the password.
        assertFalse(ShadowLog.getLogs().any { it.msg.contains("secret01") })
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        TestHost.register("login002", "secret01", "13900000002")
        val (activity, frame) = loginScreen()
        tryLogin(frame, "login002", "secret02")
        // The server's refusal arrives as a toast, and the activity stays on the login screen.
        TestHost.settle({ ShadowToast.getTextOfLatestToast() == "账号或者密码错误" })
        assertEquals("账号或者密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun registerThenLogsInByItself() {
        val (activity, reg) = regScreen()
        reg.button_getverifycode.performClick()
        // An empty mobile number gives the same toast as an empty account.
        assertEquals("账号或者密码不能为空", ShadowToast.getTextOfLatestToast())

        reg.mMobile.setText("12345")
        reg.button_getverifycode.performClick()
        // "12345" is sent and the refusal comes back asynchronously, so the test waits for that
        // toast.
        TestHost.settle({ ShadowToast.getTextOfLatestToast() == "获取验证吗失败!" })
        assertEquals("获取验证吗失败!", ShadowToast.getTextOfLatestToast())

        reg.mMobile.setText("13900000003")
        reg.button_getverifycode.performClick()
        // The button turns disabled only after the code request succeeds.
        TestHost.settle({ !reg.button_getverifycode.isEnabled })
        assertFalse(reg.button_getverifycode.isEnabled)
        // The code is the third space-separated word of the SMS line that the server printed, as
        // TestHost.register also reads it.
        val code = TestHost.takeSms()!!.split(" ")[2]
        reg.mregUsername.setText("newuser01")
        reg.mregPassword.setText("secret01")
        // The code field is looked up by id in the fragment's view rather than through a field on
        // the fragment.
        reg.view!!.findViewById<android.widget.EditText>(R.id.edittext_verifycode)!!.setText(code)
        reg.mRegButton.performClick()
        TestHost.settle({ org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(latestDialogText().contains("注册成功"))
        // Confirming the success dialog triggers the automatic login, which stores the user and
        // the token and opens MainActivity.
        clickDialogButton("确定")
        TestHost.settle({ activity.isFinishing })
        assertEquals("newuser01", Constant.user)
        assertNotEquals("", Constant.token)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingRegisterBeforeCodeFailsShowsNothing() {
        val (activity, reg) = regScreen()
        // what Android would crash on reaches the main thread's handler here
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        reg.mMobile.setText("12345")
        reg.button_getverifycode.performClick()
        // The back-stack pop removes the register fragment before the server's refusal has been
        // handled.
        activity.popBackStack()
        // the refusal comes back after the screen has gone
        TestHost.settle(timeout = java.time.Duration.ofSeconds(2))
        // The original handler is restored before the assertions, so a failing assert is reported
        // normally.
        thread.uncaughtExceptionHandler = handler
        assertFalse(reg.isAdded)
        assertEquals(listOf<Throwable>(), crashes)
        // The late refusal must neither crash the app nor show a toast for the removed fragment.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
