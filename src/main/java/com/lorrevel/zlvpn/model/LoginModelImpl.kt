/*
 * Sends the login request on the IO scheduler and delivers the outcome on the main thread to the
 * LoginPresenter listener stored by the first call. Later calls keep reporting to that first
 * listener.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.bean.LoginResponse
import com.lorrevel.zlvpn.presenter.LoginPresenter
import com.lorrevel.zlvpn.util.RetrofitUtils

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class LoginModelImpl : LoginModel {
    var mOnLoginListener: LoginPresenter.onLoginListener? = null
    override fun login(onLoginListener: LoginPresenter.onLoginListener, username:String, password:String,adminid:String) {
        if (mOnLoginListener == null) {
            mOnLoginListener = onLoginListener
        }
        RetrofitUtils.retrofitService.userLogin(username,password,adminid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<LoginResponse> { response ->
                    when (response.ret) {
                      "200" ->
                          mOnLoginListener?.apply {
                              // ret is compared with the string "200". Any other value, a null ret
                              // included, goes to loginFailed with the server message.
                              loginSuccess(response)
                          }
                        else -> mOnLoginListener?.apply {
                            loginFailed(response.msg)
                        }
                    }
                }, Action1<Throwable> { e->
                    mOnLoginListener?.apply {
                        // Network or parse errors report the exception message, which may be null.
                        loginFailed((e.message))
                    }
                })
    }
}
