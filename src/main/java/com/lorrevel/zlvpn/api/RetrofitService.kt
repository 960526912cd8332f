/*
 * Declares the HTTP calls the app makes. Retrofit generates the implementation from these
 * annotations, and each method returns an rx Observable that sends its request when subscribed and
 * emits the parsed reply bean.
 */
package com.lorrevel.zlvpn.api

import com.lorrevel.zlvpn.bean.ListResponse
import com.lorrevel.zlvpn.bean.LoginResponse
import com.lorrevel.zlvpn.bean.RegisterResponse
import com.lorrevel.zlvpn.bean.RetRadiussResponse
import com.lorrevel.zlvpn.bean.VersionResponse
import com.lorrevel.zlvpn.bean.YzmResultResponse
import com.lorrevel.zlvpn.bean.userinfoResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import rx.Observable

interface RetrofitService {
    @GET("login/{username}/{password}/{adminid}")
    fun userLogin(@Path("username") username: String, @Path("password") password: String, @Path("adminid") adminid: String): Observable<LoginResponse>

    @GET("getcode/{mobile}")
    fun yzmSend(@Path("mobile") mobile: String): Observable<YzmResultResponse>

    @GET("reg/{mobile}/{username}/{password}/{zymcode}/{adminid}")
    fun userRegister(@Path("mobile") mobile: String, @Path("username") username: String, @Path("password") password: String, @Path("zymcode") zymcode: String, @Path("adminid") adminid: String): Observable<RegisterResponse>

    @GET("list/{token}")
    fun getlist(@Path("token") token: String): Observable<ListResponse>

    @GET("userinfo/{token}")
    fun userinfo(@Path("token") token: String): Observable<userinfoResponse>

    @FormUrlEncoded
    @POST("?service=Client.exradius")
    fun exradius(@Field("username") username: String): Observable<RetRadiussResponse>

    @GET("upuser/{username}/{server}")
    fun UpUserNameNodel(@Path("username") username: String, @Path("server") server: String): Observable<YzmResultResponse>

    /**
     * The Int bound as adminid is written into the path as its decimal text.
     */
    @GET("appupdate/{adminid}")
    fun vSend(@Path("adminid") token: Int): Observable<VersionResponse>

}
