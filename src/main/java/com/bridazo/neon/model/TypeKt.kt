/*
 * Gives each Type entry a stable integer code from 0 to 14 in declaration order. CLEAR_APP and
 * FLASHLIGHT take negative codes that no Type entry uses.
 */
@file:JvmName("TypeKt")

package com.bridazo.neon.model

const val BOOST = 0

const val CLEAN = 1

const val BATTERY = 2

const val COOLER = 3

const val NOTIFICATIONS = 4

const val LOCKER = 5

const val GAME = 6

const val MESSAGE_PROTECTION = 7

const val BROWSER = 8

const val WIFI = 9

const val ENCRYPTING = 10

const val VPN = 11

const val FULL_SCAN = 12

const val AUTO_CLEAN = 13

const val CLEAN_WHATS_APP = 14


const val CLEAR_APP = -200

const val FLASHLIGHT = -100
