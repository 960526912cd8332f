/*
 * A Retrofit converter factory that parses each response body into the requested type with one
 * shared Gson instance.
 */
package com.lorrevel.zlvpn.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 用 Gson 把接口返回的 JSON 解析成 bean
 */
class CustomGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {
    companion object {
        fun create(): CustomGsonConverterFactory = CustomGsonConverterFactory(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        // use closes the body after parsing, also when fromJson throws. The adapter is looked up
        // once per converter, not once per response.
        return Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(it.charStream()) } }
    }
}
