/*
 * Runs the login screen: it checks the typed username and password, saves them in the shared
 * Constant fields, shows a loading dialog and passes them with Constant.adminid to
 * LoginPresenterImpl. The presenter answers through loginSuccess or loginFailed, and both close
 * the dialog. The fragment subscribes to EventBus when its view is built, so a LgoinEvent can
 * refill the fields and log in again. On destroy it posts HomeEvent and then unsubscribes.
 */
package com.lorrevel.zlvpn.ui

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import butterknife.BindView
import butterknife.ButterKnife
import com.lorrevel.zlvpn.Bue.HomeEvent
import com.lorrevel.zlvpn.Bue.LgoinEvent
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

class LoginActivity : QMUIFragment(), LoginView {
    var loginPresenter: LoginPresenter? = null
    val layoutResId: Int
        get() = R.layout.activity_login

    @BindView(R.id.topbar)
    lateinit var mTopBar: QMUITopBar

    @BindView(R.id.mLogin)
    lateinit var mLogin: Button

    @BindView(R.id.mReg)
    lateinit var mReg: Button

    @BindView(R.id.mUsername)
    lateinit var mUsername: EditText

    @BindView(R.id.mPassword)
    lateinit var mPassword: EditText

    var tipDialog: QMUITipDialog? = null

    override fun onCreateView(): View {
        val view = LayoutInflater.from(activity).inflate(layoutResId, null)
        // Binding has to come before initView, because the top bar and field setup read the
        // lateinit views and would throw if they were still unassigned.
        ButterKnife.bind(this, view)
        initView()
        return view
    }

    fun initView() {
        initToBar()
        // This registration is what lets event() receive LgoinEvent, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        loginPresenter = LoginPresenterImpl(this)
        initData()
    }

    fun initData() {
        mLogin.setOnClickListener(View.OnClickListener { login() })
        // The register button is shown only when is_open_reg equals the string "1".
        if (Constant.is_open_reg== "1") {
            mReg.visibility = View.VISIBLE
        } else {
            mReg.visibility
        }
        mReg.setOnClickListener(View.OnClickListener { startFragment(RegActivity()) })
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // HomeEvent is posted on every destroy, whether or not login succeeded, and before this
        // subscriber is removed.
        EventBus.getDefault().post(HomeEvent())
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    fun initToBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.qmui_btn_blue_text))
        mTopBar.setTitle("登陆")
        // The fields are prefilled from credentials saved by an earlier login() call.
        if (!TextUtils.isEmpty(Constant.user)) mUsername.setText(Constant.user)
        if (!TextUtils.isEmpty(Constant.pwd)) mPassword.setText(Constant.pwd)
    }

    fun login() {
        // Checks run in order: either field empty, then a password under 6 characters, then
        // checkAccountMark on the username. The first failure shows a message and returns without
        // calling the presenter, so "abcdef" with "12345" stops at the length check.
        if (TextUtils.isEmpty(mUsername.text.toString()) || TextUtils.isEmpty(mPassword.text.toString())) {
            UriCommon().Show(context!!, "账号或者密码不能为空")
            return
        }
        if (mPassword.text.toString().length < 6) {
            UriCommon().Show(context!!, "密码必须不能小于6位")
            return
        }
        if (!UriCommon().checkAccountMark(mUsername.text.toString())) {
            UriCommon().Show(context!!, "用户名只能是字母加数字长度必须是6-12位")
            return
        }
        // Credentials are saved before the request, so they stay stored even if login fails.
        Constant.user = mUsername.text.toString()
        Constant.pwd = mPassword.text.toString()
        tipDialog = QMUITipDialog.Builder(context!!)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在登陆....")
                .create()
        tipDialog?.show()

        loginPresenter?.login(
                Constant.user,
                Constant.pwd,
                Constant.adminid
        )
    }

    override fun loginSuccess(result: LoginResponse) {
        tipDialog?.dismiss()
        result.let {
            // The token goes into Constant.token for other code to use, and popBackStack then
            // leaves this screen.
            Constant.token = result.data.jwt
        }
        popBackStack()
    }

    override fun loginFailed(message: String?) {
        tipDialog?.dismiss()
        // context may be null if the reply arrives after detach, and a null message is shown as
        // the text "null".
        context?.let { UriCommon().Show(it, message.toString()) }
    }

    // Code 2: refill the stored credentials and log in again
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: LgoinEvent) {
        when (eventBusMsg.code) {
            2 -> {
                if (!TextUtils.isEmpty(Constant.user)) mUsername.setText(Constant.user)
                if (!TextUtils.isEmpty(Constant.pwd)) mPassword.setText(Constant.pwd)
                login()
            }
        }
    }
}
