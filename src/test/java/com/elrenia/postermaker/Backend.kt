package com.elrenia.postermaker

import java.io.File
import java.net.Socket

/**
 * Test helper: runs the local backend stand-in (stubs/backend/server.py) on the port that the
 * app's `backend_url` setting names, with a fresh data folder, once per test JVM.
 */
object Backend {
    const val PORT = 8089
    private var process: Process? = null

    private fun listening() = try { Socket("127.0.0.1", PORT).close(); true } catch (e: Exception) { false }

    /** Once per JVM: test classes with other Robolectric configs run in other sandboxes, each with its own copy of this object. */
    @Synchronized
    fun start() {
        if (process != null || System.getProperty("backend.started") != null) return
        check(!listening()) { "port $PORT is taken: stop the backend that runs there before the tests" }
        val data = File("target/backend-data").apply { deleteRecursively(); mkdirs() }
        process = ProcessBuilder("/usr/bin/python3", "stubs/backend/server.py", "--port", "$PORT", "--data", data.path)
            .redirectErrorStream(true)
            .redirectOutput(File("target/backend.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        System.setProperty("backend.started", "true")
        val end = System.currentTimeMillis() + 10_000
        while (!listening()) {
            check(System.currentTimeMillis() < end && process!!.isAlive) { "backend did not start: see target/backend.log" }
            Thread.sleep(100)
        }
    }

    /** The codes that the sign-in stand-ins sent, as the backend's log shows them (`CODE email code`). */
    fun lastCode(email: String): String? =
        File("target/backend.log").readLines().lastOrNull { it.startsWith("CODE $email ") }?.substringAfterLast(' ')
}
