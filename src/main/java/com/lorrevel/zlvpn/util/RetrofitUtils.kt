/*
 * Builds Retrofit clients and holds one shared RetrofitService for the app's API calls. The
 * companion's retrofitService is created on first use through getService. getService calls create,
 * which builds an OkHttp client with the retry interceptor first and then a silent logger. create
 * then wraps that client in Retrofit with the custom Gson converter and the RxJava call adapter.
 */
package com.lorrevel.zlvpn.util

import android.util.Log
import com.lorrevel.zlvpn.api.RetrofitService
import com.lorrevel.zlvpn.common.CustomGsonConverterFactory
import com.lorrevel.zlvpn.constant.Constant
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import java.util.concurrent.TimeUnit

class RetrofitUtils<T>()
{
    companion object {

        /**
         * One instance that all callers share, bound to REQUEST_BASE_URL.
         */
        val retrofitService: RetrofitService =
            getService(Constant.REQUEST_BASE_URL, RetrofitService::class.java)

        fun  create(url:String): Retrofit {
            /* 日志 */
            val logLevel = HttpLoggingInterceptor.Level.NONE
            val logger = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Log.d("RetrofitUtils", "OkHttp: $message")
                }
            })
            // NONE: request paths and bodies carry passwords and codes, so nothing is logged.
            logger.level = logLevel
            // Each create call builds a fresh OkHttpClient, so clients from separate calls share
            // no connection pool.
            var builder = okhttp3.OkHttpClient().newBuilder()
            // Added before the logger, so every attempt it makes would pass through it.
            builder.addInterceptor(RetryAndChangeIpInterceptor(url,Constant.base_url.toList(), 0))
            // Connecting may take 60 s, but a read that stalls for 10 s fails the call.
            builder.connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(logger)
            // The RxJava adapter lets service methods return Observables.
            val retrofit =Retrofit.Builder()
                .baseUrl(url)
                .client(builder.build())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()


            return retrofit
        }


        /**
         * 将接口类泛型作为参数传入
         * @param url 基础地址
         * @param service 接口类
         * @return 接口实例
         */
        fun <T> getService(url: String, service: Class<T>): T {
            return  create(url).create(service)
        }

    }
}
