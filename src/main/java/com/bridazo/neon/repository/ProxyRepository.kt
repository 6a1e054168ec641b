/*
 * Declares an Rx contract for loading a proxy configuration (by id, defaulting to empty) and a
 * country list, plus a settable Context.
 */
package com.bridazo.neon.repository

import android.content.Context

import com.bridazo.neon.model.proxy.Country
import com.bridazo.neon.model.proxy.ProxyConfig

import io.reactivex.Single

interface ProxyRepository {

    fun getProxyConfig(id: String = ""): Single<ProxyConfig>

    fun getCountries(): Single<ArrayList<Country>>

    fun getContext(): Context
    fun setContext(context: Context)
}
