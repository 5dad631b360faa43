/*
 * Callable actions for the settings screen. SettingsActions reads the notification and exact-alarm
 * permissions again, stores them in shared Compose states and then calls refresh.
 * ReportProblemAction runs beforeSend and then opens an email draft whose subject comes from the
 * report; it calls onSent on success and stores a fallback message if no app can take the draft.
 * GroupToggleAction works out the next group selection for a divided subject and passes it to
 * onChange.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.app.AlarmManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.crash.CrashReport
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler

internal class SettingsActions(
    private val context: Context,
    private val refresh: () -> Unit,
    private val promoted: MutableState<Boolean?>,
    private val canNotify: MutableState<Boolean>,
    private val exactAlarms: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Re-read the permission states, then refresh.
        promoted.value = LiveLessonScheduler.canPostPromoted(context)
        canNotify.value = LiveLessonScheduler.canPost(context)
        // Before Android 12 exact alarms need no user grant, so the flag is simply true. From
        // Android 12 on it follows canScheduleExactAlarms, and a missing AlarmManager counts as
        // false.
        exactAlarms.value = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            context.getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms() == true
        refresh()
    }
}

internal class ReportProblemAction(
    private val beforeSend: () -> Unit,
    private val context: Context,
    private val report: String,
    private val onSent: () -> Unit,
    private val message: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // beforeSend runs before the mail app is looked up, so its effect happens on both the
        // success path and the fallback path.
        beforeSend()
        // A report with a technical section and the generic title gets the generic subject.
        val subject = if (report.lineSequence().any { it.startsWith("--- ") } &&
            CrashReport.title(report) == "Awaria aplikacji"
        ) {
            "eLektron: zg\u0142oszenie problemu"
        } else {
            "eLektron: " + CrashReport.title(report)
        }
        val body = "Opisz, co si\u0119 sta\u0142o i co robi\u0142e\u015b/a\u015b tu\u017c przed tym:\n\n\n\n--- Raport techniczny ---\nLogi aplikacji zosta\u0142y automatycznie skopiowane do schowka - wklej je tutaj (przytrzymaj palec i wybierz Wklej).\n"
        // The subject and body go into the mailto URI, URL-encoded, and also into the extras, so a
        // mail app fills the draft whichever of the two it reads. NEW_TASK lets startActivity work
        // from a context that is not an Activity.
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.parse("mailto:support@mail.example?subject=" + CrashReport.enc(subject) + "&body=" + CrashReport.enc(body))
        )
            .putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            message.value = "Brak aplikacji pocztowej - raport skopiowano. Wy\u015blij go na support@mail.example."
            return
        }
        onSent()
    }
}

internal class GroupToggleAction(
    private val onChange: (String?) -> Unit,
    private val current: String?,
    private val label: String,
    private val subject: LessonGroups.DividedSubject,
    private val multiSelect: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // In multi-select mode a current value of null or "-" is treated as no selection before
        // label is toggled among subject.labels. In single-select mode, picking the current label
        // clears it: current "A" and label "A" give null. Any other label replaces the selection:
        // current "A" and label "B" give "B".
        val next = if (multiSelect.value) {
            LessonGroups.toggleLabel(if (current == null || current == "-") null else current, label, subject.labels)
        } else if (current == label) {
            null
        } else {
            label
        }
        onChange(next)
    }
}
