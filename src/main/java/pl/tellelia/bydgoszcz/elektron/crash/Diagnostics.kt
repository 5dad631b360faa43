package pl.tellelia.bydgoszcz.elektron.crash

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.os.Process

/** Device state and the app's recent log lines for problem reports. */
object Diagnostics {

    /** Memory, battery saver and network at this moment; parts that cannot be read are left out. */
    fun deviceState(context: Context): String = buildList {
        // Each part runs in its own runCatching, so one failing service leaves the other lines in
        // place.
        runCatching {
            val info = ActivityManager.MemoryInfo()
            // If the service is missing, info keeps its zero defaults and the line reads 0 MB.
            context.getSystemService(ActivityManager::class.java)?.getMemoryInfo(info)
            // Integer division from bytes to MB. For example, 3_221_225_472 bytes gives 3072.
            add("Pamięć: ${info.availMem / 1_048_576} MB wolne z ${info.totalMem / 1_048_576} MB" + if (info.lowMemory) " (mało)" else "")
        }
        runCatching {
            val power = context.getSystemService(PowerManager::class.java)
            if (power != null) add("Oszczędzanie baterii: " + if (power.isPowerSaveMode) "tak" else "nie")
        }
        runCatching {
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            // With no active network the capabilities are null, which is reported as "brak".
            val caps = connectivity?.getNetworkCapabilities(connectivity.activeNetwork)
            add("Sieć: " + when {
                caps == null -> "brak"
                // Wi-Fi is checked first, so a network with both transports counts as Wi-Fi.
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "komórkowa"
                else -> "inna"
            })
        }
    }.joinToString("\n")

    /** The last lines this process wrote to the system log, or a note when they cannot be read. */
    fun appLogs(): String = try {
        // -d dumps the log and exits instead of following it, -t 200 keeps the last 200 lines, and
        // --pid limits output to this process.
        val process = ProcessBuilder("logcat", "-d", "-t", "200", "--pid=${Process.myPid()}")
            .redirectErrorStream(true)
            .start()
        // The output is read before waitFor, because logcat can block on a full pipe and waiting
        // first would hang.
        val text = process.inputStream.bufferedReader().use { it.readText() }
        process.waitFor()
        // A run that succeeds but prints nothing is reported as "(brak logów)".
        text.ifBlank { "(brak logów)" }
    } catch (e: Exception) {
        "(logi niedostępne)"
    }
}
