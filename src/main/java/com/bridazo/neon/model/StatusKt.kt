/*
 * Defines integer codes for selection states and for load outcomes. The two sets reuse the values
 * 1 to 3.
 */
@file:JvmName("StatusKt")

package com.bridazo.neon.model

const val LOADING = 0

const val SELECTED = 1

const val NOT_SELECTED = 2

const val SELECTED_NOT_ALL = 3

const val LOADED = 1

const val ERROR = 2

const val LOADED_ALL = 3
