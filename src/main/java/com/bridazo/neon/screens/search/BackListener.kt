/*
 * Fragment back hook: true means the press was consumed.
 */
package com.bridazo.neon.screens.search

interface BackListener {

    fun backClick(): Boolean
}
