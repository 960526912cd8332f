/*
 * Posts the username and server through UpUserNameNodel on the IO scheduler and reports on the
 * main thread to the listener stored by the first call. Later listeners are ignored.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.bean.YzmResultResponse
import com.lorrevel.zlvpn.presenter.UpUserNodelPresenter
import com.lorrevel.zlvpn.util.RetrofitUtils

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class UpUserNodelModelImpl : UpUserNodelModel {
    var mOnUpUserNodelListener: UpUserNodelPresenter.onUpUserNodelListener? = null
    override fun UpUserNodel(onUpUserNodelListener: UpUserNodelPresenter.onUpUserNodelListener, username: String, server: String) {
        if (mOnUpUserNodelListener == null) {
            mOnUpUserNodelListener = onUpUserNodelListener
        }
        // The reply is parsed as YzmResultResponse and passed whole to the success callback.
        RetrofitUtils.retrofitService.UpUserNameNodel(username,server)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<YzmResultResponse> { response ->
                    when (response.ret) {
                        "200" ->
                            mOnUpUserNodelListener?.apply {
                                // Success requires ret to equal the string "200". Anything else
                                // goes to UpUserNodelFailed with the server message.
                                UpUserNodelSuccess(response)
                            }
                        else -> mOnUpUserNodelListener?.apply {
                            UpUserNodelFailed(response.msg)
                        }
                    }
                }, Action1<Throwable> { e->
                    mOnUpUserNodelListener?.apply {
                        // Thrown errors report the exception message, which may be null.
                        UpUserNodelFailed((e.message))
                    }
                })
    }
}
