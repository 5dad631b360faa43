package pl.tellelia.bydgoszcz.elektron.crash

import java.net.URLEncoder

/**
 * The text of a problem report: a title line, then sections headed "--- name ---". Crash reports
 * and reports sent from the settings share this form.
 */
object CrashReport {
    /** Title of a report without a recognisable error line. */
    private const val DEFAULT_TITLE = "Awaria aplikacji"

    fun format(
        release: String,
        sdk: Int,
        device: String,
        time: String,
        stack: String,
        thread: String,
        deviceState: String,
        logs: String,
    ): String = buildString {
        // The first non-blank line of the stack, trimmed, becomes the title. For example, a stack
        // of "\n java.lang.IllegalStateException: x\n\tat ..." gives "Awaria aplikacji:
        // java.lang.IllegalStateException: x". A blank stack gives the default title alone.
        val error = stack.lineSequence().firstOrNull { it.isNotBlank() }?.trim()
        appendLine(if (error != null) "$DEFAULT_TITLE: $error" else DEFAULT_TITLE)
        appendLine()
        appendLine("--- Urządzenie ---")
        appendLine("Android $release (API $sdk), $device")
        appendLine("Czas: $time")
        appendLine("Wątek: $thread")
        // A blank deviceState adds no line at all.
        if (deviceState.isNotBlank()) appendLine(deviceState.trimEnd())
        appendLine()
        appendLine("--- Błąd ---")
        appendLine(stack.trimEnd())
        appendLine()
        appendLine("--- Logi ---")
        // Appends no trailing newline, so the report ends on its last log line.
        append(logs.trimEnd())
    }

    /** The first line of [report] when it names an error, shortened; otherwise the default title. */
    fun title(report: String): String {
        val first = report.lineSequence().firstOrNull()?.trim().orEmpty()
        // A report that starts with a section header has no title line.
        if (first.isEmpty() || first.startsWith("--- ")) return DEFAULT_TITLE
        // Keeps titles at most 100 characters. A 150-character line becomes its first 99
        // characters plus "…".
        return if (first.length > 100) first.take(99) + "…" else first
    }

    /** [s] encoded for a URL query, with spaces as %20 so mail apps do not show plus signs. */
    fun enc(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20")
}
