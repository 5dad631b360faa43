/*
 * Acts as an uncaught-exception handler that writes a plain-text crash report into the app's files
 * directory, then hands the crash on to the wrapped handler when one exists. The report combines
 * the stack trace, OS and device details, a local timestamp, the thread name and diagnostics
 * gathered from the context.
 */
package pl.tellelia.bydgoszcz.elektron.crash

import android.content.Context
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CrashFileHandler(
    private val context: Context,
    private val handler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, e: Throwable) {
        try {
            val sw = StringWriter()
            e.printStackTrace(PrintWriter(sw))
            val report = CrashReport.format(
                Build.VERSION.RELEASE ?: "?",
                Build.VERSION.SDK_INT,
                Build.MANUFACTURER + " " + Build.MODEL,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date()),
                sw.toString(),
                thread.name,
                Diagnostics.deviceState(context),
                Diagnostics.appLogs(),
            )
            // The fixed file name is truncated on each write, so only the latest report is kept.
            FileOutputStream(File(context.filesDir, "last_crash.txt")).use {
                it.write(report.toByteArray(Charsets.UTF_8))
            }
        } catch (ignored: Throwable) {
            // Failing to save the report must not hide the original crash.
        }
        handler?.uncaughtException(thread, e)
    }
}
