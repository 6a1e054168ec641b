/*
 * Holds the address, port, credentials and id used to reach one proxy.
 */
package com.bridazo.neon.model.proxy

data class ProxyConfig(val address: String,
                       val port: Int,
                       val username: String,
                       val password: String,
                       val id: String)
