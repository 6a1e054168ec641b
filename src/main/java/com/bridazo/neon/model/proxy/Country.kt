/*
 * Groups a country's name, locale, cities and servers with mutable expanded and selected flags.
 */
package com.bridazo.neon.model.proxy

class Country(
        val name: String,
        val locale: String,
        val cities: Array<City> = arrayOf(),
        var isExpanded: Boolean = true,
        var isSelected: Boolean = false,
        var servers: ArrayList<Server> = arrayListOf()
)
