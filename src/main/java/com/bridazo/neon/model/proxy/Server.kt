/*
 * Describes one server by location, id and latency, with a mutable selection flag.
 */
package com.bridazo.neon.model.proxy

data class Server(val country: String,
                  val locale: String,
                  val city: String,
                  val id: Int,
                  val latency: Int,
                  var isSelected: Boolean)
