/*
 * Fetches the server list for a token on the IO scheduler and delivers it on the main thread to
 * the listener kept from the first call.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.bean.ListResponse
import com.lorrevel.zlvpn.presenter.ListPresenter
import com.lorrevel.zlvpn.util.RetrofitUtils

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class ListModelImpl :ListModel{

    var mOnListener: ListPresenter.onlistListener? = null
    override fun list(onListListener: ListPresenter.onlistListener, token: String, id:Int) {
        if (mOnListener == null) {
            mOnListener = onListListener
        }
        RetrofitUtils.retrofitService.getlist(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<ListResponse> { response ->
                    if (response.ret != 200) {
                        mOnListener?.apply {
                            listFailed(response.ret,response.msg)
                        }
                    } else {
                        mOnListener?.apply {
                            listSuccess(response)
                        }
                    }
                }, Action1<Throwable> { e ->
                    mOnListener?.apply {
                        // Thrown errors report code 0 in place of a server ret, plus the exception
                        // message.
                        listFailed(0,(e.message))
                    }
                })
    }
}
