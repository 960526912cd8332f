/*
 * Requests a verification code for a mobile number through the Retrofit service and reports back
 * through the stored onYzmListener. The call runs on the IO scheduler and its result is observed
 * on the Android main thread, so listener methods run there.
 */
package com.lorrevel.zlvpn.model

import com.lorrevel.zlvpn.bean.YzmResultResponse
import com.lorrevel.zlvpn.presenter.YzmPresenter
import com.lorrevel.zlvpn.util.RetrofitUtils
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class YzmModelImpl : YzmModel {
    var mOnYzmListener: YzmPresenter.onYzmListener?=null

    /**
     * 发送验证码
     * @param mobile 手机号
     * @param onYzmListener 结果回调接口
     */
    override fun send(onYzmListener: YzmPresenter.onYzmListener,mobile: String)  {
        // The first listener passed is kept for every later send. A different listener passed
        // afterwards is not called.
        if(mOnYzmListener==null) mOnYzmListener=onYzmListener
        //直接在这里调用retrofit的方法
        val `api`= RetrofitUtils.retrofitService
        var result= api.yzmSend(mobile)
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<YzmResultResponse> { bean->
                    when(bean.ret){
                        "200"->{
                            // Here ret is matched as the text "200", not a number. Any other value
                            // goes to yzmFailed with the server's msg.
                            mOnYzmListener?.yzmSuccess(bean)//请求成功
                        }
                        else->{
                            mOnYzmListener?.yzmFailed(bean.msg)//请求失败
                        }
                    }
                }, Action1<Throwable> { throwable ->
                    //请求失败
                    mOnYzmListener?.yzmFailed(throwable.message)
                })
    }
}
