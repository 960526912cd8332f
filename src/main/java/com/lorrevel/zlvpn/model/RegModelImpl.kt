/*
 * Sends the register request on the IO scheduler and reports on the main thread to the listener
 * kept from the first call, which later calls cannot replace.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.bean.RegisterResponse
import com.lorrevel.zlvpn.presenter.RegisterPresenter
import com.lorrevel.zlvpn.util.RetrofitUtils

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class RegModelImpl  : RegModel{
    var mOnRegisterListener: RegisterPresenter.onRegisterListener? = null
    override fun register(onRegisterListener: RegisterPresenter.onRegisterListener, username:String, password:String, mobile:String, yzcode:String, adminid:String) {
        if (mOnRegisterListener == null) {
            mOnRegisterListener = onRegisterListener
        }
        // The service takes mobile first, so the arguments are passed in a different order than
        // register receives them.
        RetrofitUtils.retrofitService.userRegister(mobile,username,password,yzcode,adminid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<RegisterResponse> { response ->
                    when (response.ret) {
                        "200" ->
                            mOnRegisterListener?.apply {
                                // Only the string ret "200" counts as success. Every other ret,
                                // null included, calls registerFailed with the server message.
                                registerSuccess(response)
                            }
                        else -> mOnRegisterListener?.apply {
                            registerFailed(response.msg)
                        }
                    }
                }, Action1<Throwable> { e->
                    mOnRegisterListener?.apply {
                        registerFailed((e.message))
                    }
                })
    }
}
