/*
 * A login screen fragment: it binds its views with ButterKnife, prefills username and password
 * from Constant, validates input and passes the credentials to a LoginPresenterImpl, which answers
 * through loginSuccess or loginFailed. Constant holds the shared user, pwd and token. EventBus
 * links it to other screens: it posts LoginEvent on success and openauto(3) on destroy, and
 * handles LgoinEvent to refill the fields and log in again.
 */
package com.lorrevel.zlvpn.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import butterknife.BindView
import butterknife.ButterKnife
import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.Bue.LoginEvent
import com.lorrevel.zlvpn.Bue.openauto
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.base.QMUIFragment
import com.lorrevel.zlvpn.bean.LoginResponse
import com.lorrevel.zlvpn.common.UriCommon
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.presenter.LoginPresenter
import com.lorrevel.zlvpn.presenter.LoginPresenterImpl
import com.lorrevel.zlvpn.view.LoginView
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFrame : QMUIFragment(), LoginView {
    @BindView(R.id.topbar)
    lateinit var mTopBar: QMUITopBar

    @BindView(R.id.mUsername)
    lateinit var mUsername: EditText

    @BindView(R.id.mPassword)
    lateinit var mPassword: EditText

    @BindView(R.id.mReg)
    lateinit var mReg: Button

    @BindView(R.id.mLogin)
    lateinit var mLogin: Button

    val layoutResId: Int
        get() = R.layout.activity_login

    override fun onCreateView(): View {
        val view = LayoutInflater.from(activity).inflate(layoutResId, null)
        // Binding must come before initView, because initToBar and initData use the lateinit
        // views.
        ButterKnife.bind(this, view)
        initView()
        return view
    }

    var tipDialog: QMUITipDialog? = null
    fun initView() {
        initToBar()
        // Registration happens here and is undone in onDestroy, so LgoinEvent is only handled
        // while the fragment exists.
        EventBus.getDefault().register(this)
        // The presenter is created before initData adds the click listeners, so a tap on mLogin
        // finds it set.
        loginPresenter = LoginPresenterImpl(this)
        initData()
    }

    fun initData() {
        mLogin.setOnClickListener { login() }
        mReg.setOnClickListener { startFragment(RegActivity()) }
    }

    fun initToBar() {
        mTopBar.setTitle("登陆")
        if (!TextUtils.isEmpty(Constant.user)) {
            mUsername.setText(Constant.user)
        }
        if (!TextUtils.isEmpty(Constant.pwd)) {
            mPassword.setText(Constant.pwd)
        }
    }

    fun login() {
        // Checks run in order: both fields non-empty, then password length, then checkAccountMark
        // on the username. For example, user "abc123" with password "12345" stops at the length
        // message.
        if (!TextUtils.isEmpty(mUsername.text.toString()) && !TextUtils.isEmpty(mPassword.text.toString())) {
            if (mPassword.text.toString().length < 6) {
                UriCommon().Show(context!!, "密码必须不能小于6位")
                return
            }
            if (!UriCommon().checkAccountMark(mUsername.text.toString())) {
                UriCommon().Show(context!!, "用户名只能是字母加数字长度必须是6-12位")
                return
            }
            // The credentials are stored before the request is sent, so they remain in Constant
            // even if login fails.
            Constant.user = mUsername.text.toString()
            Constant.pwd = mPassword.text.toString()
            tipDialog = QMUITipDialog.Builder(context!!).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在登陆....").create()
            tipDialog?.show()
            if (loginPresenter != null) {
                loginPresenter!!.login(Constant.user, Constant.pwd, Constant.adminid)
            }
        } else {
            UriCommon().Show(context!!, "账号或者密码不能为空")
        }
    }

    var loginPresenter: LoginPresenter? = null
    override fun loginSuccess(result: LoginResponse) {
        tipDialog?.dismiss()
        // The jwt from the response becomes the token in Constant for use elsewhere.
        Constant.token = result.data.jwt
        EventBus.getDefault().post(LoginEvent())
    }

    override fun loginFailed(message: String?) {
        tipDialog?.dismiss()
        // The fragment may be detached when the callback arrives, so the message is shown only
        // while a context exists.
        val context = context
        if (context != null) {
            UriCommon().Show(context, message.toString())
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // This is posted on every destroy, whether or not login succeeded.
        EventBus.getDefault().post(openauto(3))
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: LgoinEvent) {
        // Only code 2 triggers a refill and login; other codes are ignored.
        if (eventBusMsg.code == 2) {
            if (!TextUtils.isEmpty(Constant.user)) {
                mUsername.setText(Constant.user)
            }
            if (!TextUtils.isEmpty(Constant.pwd)) {
                mPassword.setText(Constant.pwd)
            }
            // This goes through the same validation and loading dialog as a button tap.
            login()
        }
    }
}
