/*
 * Holds a mutable count paired with a Long size total.
 */
package com.bridazo.neon.model

class Progress(var number: Int, var size: Long)
