package com.lorrevel.zlvpn.util

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * A request to url that fails is sent again to the next of the hosts, from start on, until one
 * answers; that host is tried first after the next failure.
 */
class RetryAndChangeIpInterceptor(private val url: String, private val hosts: List<String>, private var start: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val original = request.url()
        try {
            return chain.proceed(request)
        } catch (e: IOException) {
            if (!original.toString().startsWith(url)) throw e
            for (i in hosts.indices) {
                val index = (start + i) % hosts.size
                val host = HttpUrl.parse(hosts[index]) ?: continue
                if (host.host() == original.host() && host.port() == original.port()) continue
                val target = original.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
                try {
                    val response = chain.proceed(request.newBuilder().url(target).build())
                    start = index
                    return response
                } catch (next: IOException) {
                    e.addSuppressed(next)
                }
            }
            throw e
        }
    }
}
