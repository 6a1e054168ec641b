/*
 * Declares an empty singleton. The status codes are top-level constants in StatusKt.
 */
package com.bridazo.neon.model

object Status
