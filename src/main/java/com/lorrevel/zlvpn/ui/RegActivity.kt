/*
 * Runs the registration screen as a QMUI fragment. It binds the form views, creates the code and
 * register presenters with itself as their callback view, and validates input before any request
 * is sent. Tapping the code button calls the code presenter; on yzmSuccess the button is disabled
 * and a 60-second countdown starts, and the timer's onFinish enables it again. Tapping register
 * runs reg(), and registerSuccess shows a confirmation dialog. Confirming that dialog stores the
 * credentials in Constant, posts a sticky LgoinEvent and pops the fragment.
 */
package com.lorrevel.zlvpn.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText

import butterknife.BindView
import butterknife.ButterKnife

import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.base.QMUIFragment
import com.lorrevel.zlvpn.bean.RegisterResponse
import com.lorrevel.zlvpn.bean.YzmResultResponse
import com.lorrevel.zlvpn.common.UriCommon
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.presenter.RegisterPresenter
import com.lorrevel.zlvpn.presenter.RegisterPresenterImpl
import com.lorrevel.zlvpn.presenter.YzmPresenter
import com.lorrevel.zlvpn.presenter.YzmPresenterImpl
import com.lorrevel.zlvpn.view.RegView
import com.lorrevel.zlvpn.view.YzmView
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import org.greenrobot.eventbus.EventBus

import rx.Subscription

class RegActivity : QMUIFragment(), RegView, YzmView {
    @BindView(R.id.topbar)
     lateinit var mTopBar: QMUITopBar

    @BindView(R.id.mRegButton)
    lateinit var mRegButton: QMUIRoundButton

    @BindView(R.id.mregUsername)
    lateinit var mregUsername: EditText

    @BindView(R.id.mregPassword)
    lateinit var mregPassword: EditText

    @BindView(R.id.mMobile)
    lateinit var mMobile: EditText

    @BindView(R.id.button_getverifycode)
    lateinit var button_getverifycode: QMUIRoundButton

    /**
     * Binding must come before initView, because initView and the methods it calls read the
     * lateinit views; calling them first would throw UninitializedPropertyAccessException.
     */
    override fun onCreateView(): View {
        val root = LayoutInflater.from(activity).inflate(getLayoutResId(), null)
        ButterKnife.bind(this,root)
        initView()
        return root
    }

    val mSubscription: Subscription? = null

    /**
     * Each presenter receives this fragment and reports back through
     * registerSuccess/registerFailed or yzmSuccess/yzmFailed.
     */
    var RegPresenter: RegisterPresenter? = null
    var YzmPresenter: YzmPresenter? = null

    fun initView() {
        initToBar()
        YzmPresenter = YzmPresenterImpl(this)
        RegPresenter = RegisterPresenterImpl(this)
        // 60000 ms in 1000 ms steps gives about 60 ticks; the timer is only created here and is
        // started later in yzmSuccess.
        this.cdt = MyCountDownTimer(60000, 1000, button_getverifycode); //根据自己情况填写总时间
        initData()

    }


    fun initData() {
        button_getverifycode.setOnClickListener(View.OnClickListener {
            // Only emptiness is checked here; the number's format is not checked before sending.
            if (TextUtils.isEmpty(mMobile.text.toString())) {
                UriCommon().Show(context!!, "账号或者密码不能为空");
                return@OnClickListener;
            }

            YzmPresenter?.send(mMobile.text.toString())
        })

        mRegButton.setOnClickListener(View.OnClickListener {
            reg()
        })
    }

    /**
     * The checks run in order and stop at the first failure, each showing a toast; register is
     * called only when every check passes.
     */
    private fun reg() {
        if (TextUtils.isEmpty(mregUsername.text.toString()) || TextUtils.isEmpty(mregPassword.text.toString())) {
            UriCommon().Show(context!!, "账号或者密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(mMobile.text.toString())) {
            UriCommon().Show(context!!, "手机号不能为空");
            return;
        }
        // The code field has no bound property, so it is looked up in the fragment's view, which
        // is non-null while the screen is shown.
        val mYzm = view!!.findViewById<EditText>(R.id.edittext_verifycode)!!;
        if (TextUtils.isEmpty(mYzm.text.toString())) {
            UriCommon().Show(context!!, "密码必须不能小于6位");
            return;
        }
        // checkAccountMark is applied to both the username and the password, and both failures
        // show the same message.
        if (!UriCommon().checkAccountMark(mregUsername.text.toString())) {
            UriCommon().Show(context!!, "用户名只能是字母加数字长度必须是6-12位");
            return;
        } else if (!UriCommon().checkAccountMark(mregPassword.text.toString())) {
            UriCommon().Show(context!!, "用户名只能是字母加数字长度必须是6-12位");
            return;
        }

        // Constant.adminid is sent as the fifth argument alongside the four form values.
        RegPresenter?.register(mregUsername.text.toString(), mregPassword.text.toString(), mMobile.text.toString(), mYzm.text.toString(), Constant.adminid)

    }

    fun initToBar() {
        mTopBar.setBackgroundColor(
            ContextCompat.getColor(
                context!!,
                R.color.qmui_btn_blue_text
            )
        )
        mTopBar.setTitle("注册")
        // The back arrow pops the fragment back stack instead of finishing an activity.
        mTopBar.addLeftBackImageButton().setOnClickListener(View.OnClickListener {
            popBackStack()
        })
    }

    override fun registerSuccess(result: RegisterResponse) {
        // context is null once the user has left this screen: nothing is shown then.
        QMUIDialog.MessageDialogBuilder(context ?: return).setMessage("注册成功").addAction(
            "确定",
            QMUIDialogAction.ActionListener { dialog, index ->
                Constant.user = mregUsername.text.toString()
                Constant.pwd = mregPassword.text.toString()
                // A sticky post keeps the event, so a subscriber that registers after this screen
                // closes still receives it.
                EventBus.getDefault().postSticky(LgoinEvent(2))
                dialog.dismiss();
                popBackStack()
            }
        ).show();
    }

    override fun registerFailed(message: String?) {
        context?.let { UriCommon().Show(it, "注册失败" + message) }
    }


    var cdt: MyCountDownTimer? = null

    override fun yzmSuccess(result: YzmResultResponse) {
        this.cdt?.start()
        // Disabling the button blocks repeat requests until the timer's onFinish enables it again.
        button_getverifycode.setEnabled(false)
    }

    override fun yzmFailed(message: String?) {
        context?.let { UriCommon().Show(it, "获取验证吗失败!") }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 离开页面后不再倒计时
        cdt?.cancel()
    }

    fun getLayoutResId(): Int {
        return R.layout.activity_reg
    }


    /**
     * Counts down on the button passed in, showing the remaining seconds and restoring the button
     * when the time ends.
     */
    inner class MyCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        tv: Button
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        internal var tv: Button

        init {
            this.tv = tv
        }

        //计时结束时
        override fun onFinish() {
            this.tv.setEnabled(true)
            this.tv.setText("重新发送验证码")
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the remainder, e.g. 45999 ms shows as 45 seconds.
            this.tv.setText("还剩" + millisUntilFinished / 1000 + "秒")
        }

    }
}
