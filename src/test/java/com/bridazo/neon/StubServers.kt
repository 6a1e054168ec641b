package com.bridazo.neon

import stubserver.StubServer

/** Keeps one stub server (stubs/java/stubserver) running for all tests of a JVM. */
object StubServers {
    private var server: StubServer? = null

    @Synchronized
    fun ensureRunning(port: Int): StubServer {
        return server ?: StubServer.start(port).also { server = it }
    }

    /** Runs [block] with the server stopped, as when the network fails; then starts it anew. */
    @Synchronized
    fun down(block: () -> Unit) {
        server?.stop()
        server = null
        try { block() } finally { ensureRunning(StartApp.SERVER_PORT) }
    }
}
