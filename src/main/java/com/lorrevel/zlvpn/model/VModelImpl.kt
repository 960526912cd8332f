/*
 * Fetches version information for an admin id through the Retrofit service and reports the outcome
 * to a stored onVListener. The request runs on the IO scheduler and the result is observed on the
 * Android main thread. A response whose ret is 200 goes to vSuccess. Any other ret, or an error,
 * goes to vFailed.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.bean.VersionResponse
import com.lorrevel.zlvpn.presenter.VPresenter
import com.lorrevel.zlvpn.util.RetrofitUtils
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class VModelImpl : VModel {
    var mOnYzmListener: VPresenter.onVListener?=null

    /**
     * @param  onVListener  结果回调接口
     * @param  adminid  管理员id
     */
    override fun send(onVListener: VPresenter.onVListener, adminid: Int)  {
        // Only the first listener is kept. Later calls reuse it and ignore the listener they pass.
        if(mOnYzmListener==null) mOnYzmListener=onVListener
        //直接在这里调用retrofit的方法
        val `api`= RetrofitUtils.retrofitService
        var result= api.vSend(adminid)
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<VersionResponse> { bean->
                    if(bean.ret==200){
                        mOnYzmListener?.vSuccess(bean)//请求成功
                    }else{
                        mOnYzmListener?.vFailed(bean.msg)//请求失败
                    }
                }, Action1<Throwable> { throwable ->
                    //请求失败
                    mOnYzmListener?.vFailed(throwable.message)
                })
    }

}
