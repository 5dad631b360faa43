package pl.tellelia.bydgoszcz.elektron.crash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** Where a public problem report is filed. */
private const val ISSUES_URL = "https://code.example/elektron/issues/new"

/** Shown on the start after a crash, with the report [CrashFileHandler] saved. */
@Composable
fun CrashReportDialog(report: String, onDismiss: () -> Unit) {
    // The title comes from the report's first line, so a report without one is filed under the
    // default title.
    val title = CrashReport.title(report)
    // The issue link carries only the title and a short prompt. The report reaches the issue by
    // the clipboard, not through the URL.
    ReportDialog(
        title = "Aplikacja została nieoczekiwanie zamknięta",
        intro = "Przepraszamy! Możesz wysłać raport, który pomoże naprawić ten błąd.",
        report = report,
        issueUrl = "$ISSUES_URL?title=" + CrashReport.enc(title) + "&body=" + CrashReport.enc("Opisz, co się stało.\n\n(Raport wklej ze schowka)"),
        onDismiss = onDismiss,
    )
}

/**
 * A dialog with a problem report: the selectable report text and buttons to send it by e-mail,
 * file it publicly, copy it or close.
 */
@Suppress("DEPRECATION")
@Composable
fun ReportDialog(title: String, intro: String, report: String, issueUrl: String, onDismiss: () -> Unit) {
    // Stays null until an action sets it. Remembered without keys, so it persists for as long as
    // the dialog stays composed.
    val info = remember { mutableStateOf<String?>(null) }
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // Rebuilt only when the clipboard or the report changes. info is passed as the same state
    // object each time.
    val copy = remember(clipboard, report) { CrashReportDialogLambda1(clipboard, report, info, 0) }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
        content = rememberComposableLambda(
            1950406373,
            true,
            CrashReportDialogReportDialogLambda(title, intro, report, info, { copy() }, context, onDismiss, issueUrl, 0),
        ) as @Composable () -> Unit,
    )
}
