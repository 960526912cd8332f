/*
 * Runs the user-info and exradius network calls on the IO scheduler and reports results on the
 * Android main thread through one stored InfoPresenter listener. Both methods share that listener
 * field, and whichever call comes first sets it. A ret of 200 goes to the success callback. A ret
 * of 1401 is posted as LgoinEvent(1) on the default EventBus, with no listener call. Any other
 * ret, or a thrown error, goes to the failure callback with a message.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.bean.RetRadiussResponse
import com.lorrevel.zlvpn.bean.userinfoResponse
import com.lorrevel.zlvpn.presenter.InfoPresenter
import com.lorrevel.zlvpn.util.RetrofitUtils

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class InfoModelImpl : InfoModel {
    /**
     * Shared by both methods. Once set it is never replaced, so a later call with another listener
     * still reports to the first one.
     */
    var mOnListener: InfoPresenter.onInfoListener? = null
    override fun send(onListListener: InfoPresenter.onInfoListener, token:String) {
        if (mOnListener == null) {
            mOnListener = onListListener
        }
        RetrofitUtils.retrofitService.userinfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<userinfoResponse> { response ->
                    when (response.ret) {
                        200 ->
                            mOnListener?.apply {
                                InfoSuccess(response)
                            }
                        1401 ->
                            EventBus.getDefault().post(LgoinEvent(1))
                        else -> mOnListener?.apply {
                            InfoFailed(response.msg)
                        }
                    }
                }, Action1<Throwable> { e->
                    mOnListener?.apply {
                        // Transport or parse errors pass the exception message, which may be null.
                        InfoFailed((e.message))
                    }
                })
    }

    override fun exradius(onInfoListener: InfoPresenter.onInfoListener, username: String) {
        if (mOnListener == null) {
            mOnListener = onInfoListener
        }
        RetrofitUtils.retrofitService.exradius(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<RetRadiussResponse> { response ->
                    when (response.ret) {
                        200 ->
                            mOnListener?.apply {
                                // Success here passes no response data to the listener.
                                Exradius()
                            }
                        1401 ->
                            EventBus.getDefault().post(LgoinEvent(1))
                        else -> mOnListener?.apply {
                            Exradiu_failed(response.msg)
                        }
                    }
                }, Action1<Throwable> { e->
                    mOnListener?.apply {
                        Exradiu_failed((e.message))
                    }
                })
    }


}
