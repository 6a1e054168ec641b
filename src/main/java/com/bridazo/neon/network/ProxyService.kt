/*
 * Fetches one ProxyConfig by GET proxy with id and locale query parameters; Retrofit omits either
 * when null.
 */
package com.bridazo.neon.network

import com.bridazo.neon.model.proxy.ProxyConfig

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface ProxyService {
    @GET("proxy")
    fun getProxyConfig(@Query("id")
                       id: String?,
                       @Query("locale")
                       locale: String?): Single<ProxyConfig>
}
