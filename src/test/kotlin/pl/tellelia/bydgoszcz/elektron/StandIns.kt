package pl.tellelia.bydgoszcz.elektron

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts stubs/serve.py (all stand-in servers, on loopback) once per test JVM and points the app at
 * it through the elektron.server setting. Gives the emulated phone the network of an online phone.
 */
object StandIns {
    /**
     * Kept in a static object, so one server serves every test in the JVM.
     */
    private var process: Process? = null
    lateinit var base: String
        private set

    @Synchronized
    fun start(): String {
        if (process == null) {
            // Walks up from the working directory to the first folder holding stubs/serve.py. With
            // no such folder, first() throws.
            val root = generateSequence(File("").absoluteFile) { it.parentFile }
                .first { File(it, "stubs/serve.py").exists() }
            // Port 0 lets the system pick a free port. The server reports it on its first output
            // line.
            val p = ProcessBuilder("python3", File(root, "stubs/serve.py").path, "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            // Blocks until that line arrives. Null means the process ended before writing
            // anything.
            val line = p.inputStream.bufferedReader().readLine()
                ?: error("stand-in server did not start")
            base = "http://127.0.0.1:" + line.removePrefix("PORT ").trim()
            process = p
            // Kills the server when the JVM exits, since it outlives individual tests.
            Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        }
        System.setProperty("elektron.server", base)
        // Robolectric's default network lacks internet, and it is reset for each test.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Runs on every call, outside the once-only block, because each test gets a fresh shadow
        // connectivity manager.
        shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Clears server state, such as hosts switched to failing, left by an earlier test.
        control("reset")
        return base
    }

    /** Makes [host] answer 503 (or answer again). */
    fun fail(host: String, on: Boolean = true) = control("fail?host=$host&on=${if (on) 1 else 0}")

    private fun control(what: String) {
        val c = URL("$base/_control/$what").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        // Reading the body completes the request. For an error status, getInputStream throws, so a
        // failed control call fails the test.
        c.inputStream.use { it.readBytes() }
    }
}
