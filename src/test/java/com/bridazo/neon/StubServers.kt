package com.bridazo.neon
object StubServers { fun ensureRunning(port: Int) {} }
