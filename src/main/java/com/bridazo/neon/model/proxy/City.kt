/*
 * Pairs a city name with its numeric id as a value type.
 */
package com.bridazo.neon.model.proxy

data class City(val name: String, val id: Int)
