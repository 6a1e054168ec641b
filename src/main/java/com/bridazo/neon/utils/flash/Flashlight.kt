package com.bridazo.neon.utils.flash

import java.io.IOException

/**
 * The camera torch; Factory.getFlashlight gives the one that fits the device.
 */
interface Flashlight {
    @Throws(IOException::class)
    fun turnFlashOn()

    fun turnFlashOff()
}
