package com.bridazo.neon.repository

import android.content.Context

import com.bridazo.neon.model.proxy.Country
import com.bridazo.neon.model.proxy.ProxyConfig

import io.reactivex.Single

interface ProxyRepository {

    /**
     * Callers may omit id; it then defaults to an empty string.
     */
    fun getProxyConfig(id: String = ""): Single<ProxyConfig>

    val counties: Single<ArrayList<Country>>

    var context: Context
}
