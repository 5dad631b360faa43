/*
 * Builds the settings pages' sections as composables that take current values from a caller or a
 * view model and report changes back through callbacks or view-model setters. Several sections
 * keep local state: saveable flags that open a ChoiceDialog, TimeDialog or AlertDialog, and
 * permission flags seeded on first composition and handed to OnResume so they can change after the
 * user returns from a system screen. Rows come from SwitchRow, ValueRow, ActionRow and
 * CategoryRow, with RowDivider placed between them. Plain helpers at the top read notification
 * permission state and open system settings, falling back to a more general screen when an intent
 * cannot be started.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BatteryChargingFull
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.DirectionsBus
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.SpaceDashboard
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material.icons.outlined.Widgets
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.data.update.UpdateRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderMode
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel
import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook
import pl.tellelia.bydgoszcz.elektron.domain.repository.AppUpdate
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection
import pl.tellelia.bydgoszcz.elektron.presentation.common.SafeUrls
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenClickAction
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.PickerField
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitMapContextAction
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler

/*
 * Sekcje podstron ustawień i ich małe pomocniki (dialogi, notki, uprawnienia systemowe).
 */

private val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("H:mm")

/** The version this build reports, as the update check compares it. */
fun installedVersion(): String = UpdateRepositoryImpl.INSTALLED_VERSION

/** How the start screen is named; the transit tab counts only while it is shown. */
fun startScreenLabel(screen: StartScreen, transitVisible: Boolean): String = when (screen) {
    StartScreen.SMART -> "Automatycznie"
    StartScreen.DASHBOARD -> "Strona główna"
    StartScreen.TIMETABLE -> "Plan lekcji"
    StartScreen.SUBSTITUTIONS -> "Zastępstwa"
    StartScreen.ANNOUNCEMENTS -> "Ogłoszenia"
    // TRANSIT reads as the dashboard label while transit is hidden, so a saved TRANSIT choice
    // shows as "Strona główna" even though HomeSection leaves TRANSIT out of its options then.
    StartScreen.TRANSIT -> if (transitVisible) "Przejazdy" else "Strona główna"
}

// --- Uprawnienia i ekrany systemowe ------------------------------------------

/** Whether the app may post notifications at all (runtime permission and the app switch). */
fun reminderNotificationsEnabled(context: Context): Boolean =
    (Build.VERSION.SDK_INT < 33 ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) &&
        NotificationManagerCompat.from(context).areNotificationsEnabled()

/** The app's notification settings in the system. */
fun openNotificationSettings(context: Context) {
    // FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that is not an Activity, such as
    // the application context.
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // If no activity handles the per-app notification screen, the app details screen for this
    // package opens instead.
    runCatching { context.startActivity(intent) }.onFailure {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

/** The exact-alarm grant screen (Android 12+); older systems need no grant. */
fun openExactAlarmSettings(context: Context) {
    // VERSION_CODES.S is API 31; below it the call does nothing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
    // The package: URI points the grant screen at this app's own toggle.
    val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.packageName))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // On failure the notification settings open instead, and they in turn fall back to the app
    // details screen.
    runCatching { context.startActivity(intent) }.onFailure { openNotificationSettings(context) }
}

/** Whether note reminders can be shown; read again when the screen resumes. */
fun noteRemindersCanNotify(context: Context): Boolean = reminderNotificationsEnabled(context)

/** Warns, with a way out, when the system blocks the app's notifications. */
@Composable
fun SystemNotificationStatus() {
    val context = LocalContext.current
    // Read once on first composition; the remember has no keys, so later values come only from the
    // resume callback below.
    var allowed by remember { mutableStateOf(reminderNotificationsEnabled(context)) }
    // Re-reading on resume hides the warning once the user comes back from system settings with
    // notifications turned on.
    OnResume { allowed = reminderNotificationsEnabled(context) }
    if (!allowed) {
        ActionRow(
            "Powiadomienia są wyłączone w systemie",
            destructive = true,
            subtitle = "Dotknij, aby je włączyć",
            onClick = remember(context) { TransitMapContextAction(context, 1) },
        )
        // The divider belongs to the warning, so when notifications are allowed the caller's next
        // row follows with no extra divider.
        RowDivider()
    }
}

// --- Pomocniki ---------------------------------------------------------------

/** A short status line under an update row. */
@Composable
fun UpdateNote(text: String) {
    // The third positional argument of Text is the colour, so the note is drawn in
    // onSurfaceVariant.
    Text(
        text,
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** Download and release-page buttons of [update]; [onLater] adds a "Później" button. */
@Composable
fun UpdateActions(
    update: AppUpdate,
    onLater: (() -> Unit)?,
    contentColor: Color = Color.Unspecified,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Without a download URL this button opens the release page, the same address as "Co
        // nowego".
        Button(onClick = { SafeUrls.open(context, update.downloadUrl ?: update.pageUrl) }) { Text("Pobierz") }
        // Color.Unspecified leaves the text colour to the button's defaults unless the caller
        // passes contentColor.
        TextButton(onClick = { SafeUrls.open(context, update.pageUrl) }) { Text("Co nowego", color = contentColor) }
        // A null onLater leaves only the two buttons.
        if (onLater != null) TextButton(onClick = onLater) { Text("Później", color = contentColor) }
    }
}

/** One colour swatch of a choice; a null [color] is the "no colour" swatch. */
@Composable
fun ColorChoice(color: Long?, selected: Boolean, label: String, onClick: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    // Color(Long) reads the value as packed ARGB, and a null colour falls back to
    // surfaceContainerHighest. The selected swatch gets a 3 dp primary border and the others a 1
    // dp outline. The radio-button role and the label give screen readers the text that the swatch
    // itself lacks.
    Box(
        Modifier
            .size(36.dp)
            .background(color?.let { Color(it) } ?: cs.surfaceContainerHighest, CircleShape)
            .border(if (selected) 3.dp else 1.dp, if (selected) cs.primary else cs.outline, CircleShape)
            .selectable(selected, role = Role.RadioButton, onClick = onClick)
            .semantics { contentDescription = label },
    )
}

/** Hour and minute picker; [onPick] gets the chosen time. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeDialog(title: String, initial: LocalTime, onPick: (LocalTime) -> Unit, onDismiss: () -> Unit) {
    // The picker starts at initial's hour and minute in 24-hour mode, matching the H:mm format
    // used for the quiet-hours rows.
    val state = rememberTimePickerState(initial.hour, initial.minute, is24Hour = true)
    // Confirming builds a LocalTime with zero seconds and only calls onPick; closing the dialog
    // afterwards is left to onPick's caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onPick(LocalTime.of(state.hour, state.minute)) }, content = ComposableSingletonsSettingsExtrasKt.lambda_5)
        },
        dismissButton = { AppIconDialogContent(onDismiss, 6)() },
        title = { Text(title) },
        text = { TimePicker(state) },
    )
}

// --- Powiadomienia -------------------------------------------------------------

@Composable
fun NotificationsSection(
    notifSubs: Boolean,
    notifAnn: Boolean,
    quiet: QuietHours,
    onNotifSubs: (Boolean) -> Unit,
    onNotifAnn: (Boolean) -> Unit,
    onQuietHoursChange: (QuietHours) -> Unit,
    liveNotifications: Boolean,
    onLiveNotifications: (Boolean) -> Unit,
    onTestLive: () -> Unit,
    notifyNotices: Boolean,
    onNotifyNotices: (Boolean) -> Unit,
    notifyUpdates: Boolean,
    onNotifyUpdates: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // Read from LiveLessonScheduler once, on first composition, since the remember has no keys.
    val promoted = remember { mutableStateOf(LiveLessonScheduler.canPostPromoted(context)) }
    val canNotify = remember { mutableStateOf(LiveLessonScheduler.canPost(context)) }
    val exactAlarms = remember { mutableStateOf(true) }
    // Null: no picker; true picks the start of the quiet hours, false their end.
    val picking = rememberSaveable { mutableStateOf<Boolean?>(null) }
    // SettingsActions receives the context and the three holders and is handed to OnResume.
    OnResume(SettingsActions(context, {}, promoted, canNotify, exactAlarms))
    GroupedSection("Powiadomienia", null, Icons.Outlined.Notifications) {
        SystemNotificationStatus()
        SwitchRow("Zastępstwa", notifSubs, subtitle = "Nowe i zmienione zastępstwa Twojej klasy", onCheckedChange = onNotifSubs)
        RowDivider()
        SwitchRow("Ogłoszenia", notifAnn, subtitle = "Nowe ogłoszenia ze strony szkoły", onCheckedChange = onNotifAnn)
        RowDivider()
        SwitchRow("Informacje szkoły", notifyNotices, subtitle = "Komunikaty ze strony zastępstw", onCheckedChange = onNotifyNotices)
        RowDivider()
        SwitchRow("Nowa wersja aplikacji", notifyUpdates, onCheckedChange = onNotifyUpdates)
    }
    GroupedSection("Lekcja na żywo", "Stałe powiadomienie z odliczaniem do końca lekcji lub przerwy.") {
        SwitchRow("Powiadomienie na żywo", liveNotifications, onCheckedChange = onLiveNotifications)
        // The extra rows exist only while the live notification is switched on; turning it off
        // hides the channel warnings too.
        if (liveNotifications) {
            RowDivider()
            if (!canNotify.value) {
                ActionRow("Kanał „na żywo” jest wyciszony", destructive = true, subtitle = "Dotknij, aby go włączyć", onClick = remember(context) { TransitMapContextAction(context, 4) })
                RowDivider()
            }
            // Compared with false, so the row appears only when the promoted check reports false.
            if (promoted.value == false) {
                ActionRow("Pokazuj na pasku stanu", subtitle = "System nie wyróżnia tego powiadomienia", onClick = remember(context) { TransitMapContextAction(context, 5) })
                RowDivider()
            }
            ActionRow("Pokaż teraz", onClick = onTestLive)
        }
    }
    GroupedSection("Cisza nocna", "W tych godzinach powiadomienia przychodzą bez dźwięku.") {
        // copy keeps from and to and changes only enabled.
        SwitchRow("Cisza nocna", quiet.enabled, onCheckedChange = { onQuietHoursChange(quiet.copy(enabled = it)) })
        RowDivider()
        // TIME prints the hour without a leading zero, so 07:05 shows as 7:05. Both time rows are
        // greyed out while quiet hours are off, and each sets picking to say which end the dialog
        // edits.
        ValueRow("Od", quiet.from.format(TIME), enabled = quiet.enabled, onClick = { picking.value = true })
        RowDivider()
        ValueRow("Do", quiet.to.format(TIME), enabled = quiet.enabled, onClick = { picking.value = false })
    }
    // Because picking is saveable, an open picker survives a configuration change. The start flag
    // chooses the title and the initial time. The chosen time goes to QuietHoursTimeChange with
    // the current settings and the picking holder, and dismissing clears picking.
    picking.value?.let { start ->
        TimeDialog(
            if (start) "Początek ciszy" else "Koniec ciszy",
            if (start) quiet.from else quiet.to,
            { QuietHoursTimeChange(onQuietHoursChange, start, quiet, picking)(it) },
            { picking.value = null },
        )
    }
}

// --- Przypomnienia o lekcjach ----------------------------------------------------

private val REMINDER_MODES = listOf(
    ReminderMode.OFF to "Wyłączone",
    ReminderMode.FIRST to "Przed pierwszą lekcją",
    ReminderMode.EVERY to "Przed każdą lekcją",
)

/**
 * Pairs each lead time with its label, for example 15 to "15 min".
 */
private val REMINDER_MINUTES = listOf(5, 10, 15, 20, 30, 45, 60).map { it to "$it min" }

/**
 * The lead time and the status warnings appear only while the reminder mode is not OFF, and each
 * picker opens as a ChoiceDialog below the section.
 */
@Composable
fun RemindersSection(
    reminder: ReminderSettings,
    status: SettingsViewModel.ReminderStatus,
    onRefresh: () -> Unit,
    onChange: (ReminderSettings) -> Unit,
) {
    val context = LocalContext.current
    // Saveable flags, so an open choice dialog stays open across a configuration change.
    val modeOpen = rememberSaveable { mutableStateOf(false) }
    val minutesOpen = rememberSaveable { mutableStateOf(false) }
    // onRefresh is handed to OnResume, the hook used here to pick up permission changes made in
    // system settings.
    OnResume(onRefresh)
    GroupedSection("Przypomnienia o lekcjach", null, Icons.Rounded.Alarm) {
        // first throws NoSuchElementException if reminder.mode is not one of the three listed
        // modes, so every mode the settings can hold needs an entry in REMINDER_MODES.
        ValueRow("Przypominaj", REMINDER_MODES.first { it.first == reminder.mode }.second, onClick = { modeOpen.value = true })
        if (reminder.mode != ReminderMode.OFF) {
            RowDivider()
            // minutesBefore is printed as stored, for example "15 min", and is not checked against
            // REMINDER_MINUTES.
            ValueRow("Z wyprzedzeniem", "${reminder.minutesBefore} min", onClick = { minutesOpen.value = true })
            if (!status.canNotify) {
                RowDivider()
                ActionRow("Powiadomienia są wyłączone", destructive = true, subtitle = "Bez nich przypomnienia się nie pokażą", onClick = remember(context) { TransitMapContextAction(context, 7) })
            }
            // Exact alarms are a separate grant from notifications, so each missing one gets its
            // own warning row.
            if (!status.exactAlarms) {
                RowDivider()
                ActionRow("Zezwól na dokładne alarmy", destructive = true, subtitle = "Bez tego przypomnienie może się spóźnić", onClick = remember(context) { TransitMapContextAction(context, 8) })
            }
        }
    }
    if (modeOpen.value) {
        // ReminderChangeLambda gets onChange, the current settings and the open flag; dismissing
        // only closes the dialog.
        ChoiceDialog("Przypominaj", REMINDER_MODES, reminder.mode, ReminderChangeLambda(onChange, reminder, modeOpen, 0), { modeOpen.value = false })
    }
    if (minutesOpen.value) {
        // The lead-time dialog offers the seven listed values, 5 to 60 minutes.
        ChoiceDialog("Z wyprzedzeniem", REMINDER_MINUTES, reminder.minutesBefore, ReminderChangeLambda(onChange, reminder, minutesOpen, 1), { minutesOpen.value = false })
    }
}

// --- Notatki -------------------------------------------------------------------

@Composable
fun NotesSection(notesViewModel: LessonNotesViewModel, showNotes: MutableState<Boolean>, notesState: State<String?>) {
    val context = LocalContext.current
    // Seeded once from noteRemindersCanNotify; the resume callback below receives this holder.
    val canNotify = remember { mutableStateOf(noteRemindersCanNotify(context)) }
    // The callback is remembered per context and ends with Unit, discarding whatever invoke()
    // returns.
    OnResume(remember(context) { { CrashReportDialogLambda1({}, context, canNotify, 10).invoke(); Unit } })
    GroupedSection("Notatki do lekcji", "Przypomnienie o notatce przychodzi przed lekcją, której dotyczy.", Icons.Outlined.EditNote) {
        ActionRow("Wszystkie notatki", onClick = { showNotes.value = true })
        if (!canNotify.value) {
            RowDivider()
            ActionRow("Przypomnienia o notatkach nie dotrą", destructive = true, subtitle = "Włącz powiadomienia aplikacji", onClick = remember(context) { TransitMapContextAction(context, 1) })
        }
        // A non-null notesState message appears in the error colour; null shows nothing.
        notesState.value?.let { Text(it, Modifier.padding(16.dp), MaterialTheme.colorScheme.error) }
    }
}

// --- Strona główna ---------------------------------------------------------------

/** The start-screen choice with the dashboard [cards] below it. */
@Composable
fun HomeSection(
    startScreen: StartScreen,
    transitVisible: Boolean,
    onChange: (StartScreen) -> Unit,
    cards: @Composable () -> Unit,
) {
    // Saveable, so the start-screen dialog stays open across a configuration change.
    val choosing = rememberSaveable { mutableStateOf(false) }
    GroupedSection("Strona główna", null, Icons.Outlined.Home) {
        // HomeSectionLambda gets the choosing flag, the current label, the start screen and cards,
        // and runs with the section's content receiver.
        HomeSectionLambda(0, choosing, startScreenLabel(startScreen, transitVisible), startScreen, cards)(this)
    }
    if (choosing.value) {
        // StartScreen has six entries, all covered by startScreenLabel's exhaustive when. With
        // transit hidden, TRANSIT is dropped and five options remain, each named by
        // startScreenLabel.
        val options = StartScreen.entries
            .filter { it != StartScreen.TRANSIT || transitVisible }
            .map { it to startScreenLabel(it, transitVisible) }
        // A choice is reported first and then the dialog closes; dismissing closes it without a
        // change.
        ChoiceDialog("Ekran startowy", options, startScreen, { onChange(it); choosing.value = false }, { choosing.value = false })
    }
}

/** The HOME page: start screen and which cards the dashboard shows. */
@Composable
fun HomeSection(
    viewModel: SettingsViewModel,
    state: SettingsViewModel.State,
    transitSettings: TransitViewModel.Settings,
    transitViewModel: TransitViewModel,
) {
    // rememberUpdatedState keeps one holder object while its value follows each new state, so the
    // lambda below always reads the latest values.
    val stateHolder = rememberUpdatedState(state)
    val transitHolder = rememberUpdatedState(transitSettings)
    HomeSectionLambda(viewModel, stateHolder, transitHolder, transitViewModel, 2)(null)
}

/** Switches for the dashboard's cards. */
@Composable
fun DashboardCards(
    viewModel: SettingsViewModel,
    transitViewModel: TransitViewModel,
    state: State<*>,
    transitSettings: State<*>,
) {
    // Both holders are cast, and a value of any other type throws ClassCastException, so callers
    // must pass the settings state and the transit settings in this order.
    val settings = state.value as SettingsViewModel.State
    val transit = transitSettings.value as TransitViewModel.Settings
    SwitchRow("Następna lekcja", settings.showNextLesson, onCheckedChange = { viewModel.setShowNextLesson(it) })
    RowDivider()
    SwitchRow("Zastępstwa", settings.showSubstitutions, onCheckedChange = { viewModel.setShowSubstitutions(it) })
    RowDivider()
    SwitchRow("Ogłoszenia", settings.showAnnouncements, onCheckedChange = { viewModel.setShowAnnouncements(it) })
    RowDivider()
    SwitchRow("Koniec lekcji", settings.showDayEnd, subtitle = "O której kończysz, także w widżecie", onCheckedChange = { viewModel.setShowDayEnd(it) })
    // The transit switch appears only while transit is visible, and it stays disabled until its
    // settings are ready and have not failed to load.
    if (transit.preferences.visible) {
        RowDivider()
        SwitchRow(
            "Przejazdy",
            transit.preferences.showOnDashboard,
            enabled = transit.ready && !transit.failed,
            onCheckedChange = { transitViewModel.setShowOnDashboard(it) },
        )
    }
}

// --- Plan lekcji ------------------------------------------------------------------

@Composable
fun PlanSection(state: SettingsViewModel.State, onOpenSubjects: () -> Unit, viewModel: SettingsViewModel) {
    val look = state.timetableLook
    GroupedSection("Plan lekcji", null, Icons.Outlined.CalendarMonth) {
        CategoryRow(Icons.Outlined.EditNote, "Przedmioty", "Własne nazwy i kolory", false, onOpenSubjects)
        RowDivider()
        // The toggle objects are remembered per view model and look, so a new look gives a fresh
        // toggle that copies from it rather than from older settings.
        SwitchRow("Sala", look.showRoom, onCheckedChange = remember(viewModel, look) { TimetableLookToggle(viewModel, look, 0) })
        RowDivider()
        SwitchRow("Nauczyciel", look.showTeacher, onCheckedChange = remember(viewModel, look) { TimetableLookToggle(viewModel, look, 1) })
        RowDivider()
        // copy keeps showRoom and showTeacher and replaces only weekView.
        SwitchRow("Widok tygodnia", look.weekView, subtitle = "Cały tydzień zamiast jednego dnia", onCheckedChange = { viewModel.setTimetableLook(look.copy(weekView = it)) })
    }
}

// --- Przejazdy ----------------------------------------------------------------------

/** The TRANSIT page: the user's stops and where transit appears. */
@Composable
fun TransitSection(transitViewModel: TransitViewModel, picker: MutableIntState, settings: TransitViewModel.Settings) {
    // Collected with the lifecycle, so the flow is followed only while the screen is at least
    // started.
    val saving by transitViewModel.saving.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Rows are enabled only when the settings are ready, have not failed and are not being saved.
    // The home stop opens the FROM picker field and the school stop the TO field, and both ignore
    // the key that the inner overload passes. Null links are not opened.
    TransitSection(
        settings,
        settings.ready && !settings.failed && !saving,
        settings.preferences.destination?.name ?: "Nie wybrano",
        { transitViewModel.setAllowTransfers(it) },
        { transitViewModel.openPicker(picker, PickerField.FROM) },
        { transitViewModel.openPicker(picker, PickerField.TO) },
        { url -> if (url != null) SafeUrls.open(context, url) },
    )
}

/**
 * The transit rows: [label] names the home stop; [onFirst] sets transfers, [onSecond] and
 * [onThird] open the picker of the home stop and of the stop at school, [onFourth] opens a link.
 */
@Composable
fun TransitSection(
    settings: TransitViewModel.Settings,
    enabled: Boolean,
    label: String,
    onFirst: (Boolean) -> Unit,
    onSecond: (String?) -> Unit,
    onThird: (String?) -> Unit,
    onFourth: (String?) -> Unit,
) {
    val preferences = settings.preferences
    GroupedSection("Przejazdy", "Połączenia między szkołą a Twoim przystankiem.", Icons.Outlined.DirectionsBus) {
        // Passes the current home-stop key, or null when none is set, to onSecond.
        ValueRow("Twój przystanek", label, enabled = enabled, onClick = { onSecond(preferences.destination?.key) })
        RowDivider()
        // Without a preferred origin the row reads "Najbliższy".
        ValueRow("Przystanek przy szkole", preferences.preferredOrigin?.name ?: "Najbliższy", enabled = enabled, onClick = { onThird(preferences.preferredOrigin?.key) })
        RowDivider()
        SwitchRow("Z przesiadkami", preferences.allowTransfers, enabled = enabled, onCheckedChange = onFirst)
        // On a failed load the rows still show, with this error line after them.
        if (settings.failed) {
            Text("Nie udało się odczytać ustawień przejazdów.", Modifier.padding(16.dp), MaterialTheme.colorScheme.error)
        }
    }
    TextButton(onClick = { onFourth("https://www.openstreetmap.org/copyright") }) {
        Text("Mapa: © autorzy OpenStreetMap", style = MaterialTheme.typography.bodySmall)
    }
}

// --- Pasek nawigacji -------------------------------------------------------------------

@Composable
fun BarSection(transitViewModel: TransitViewModel) {
    // The three flows are collected as State holders and passed unread to HomeSectionLambda, so it
    // reads their current values when it runs.
    val settings = transitViewModel.settings.collectAsStateWithLifecycle()
    val saving = transitViewModel.saving.collectAsStateWithLifecycle()
    val error = transitViewModel.settingsError.collectAsStateWithLifecycle()
    GroupedSection("Zakładki", "Ukryte zakładki są nadal dostępne ze strony głównej. Kolejność zmienisz, przytrzymując ikonę na pasku.", Icons.Outlined.SpaceDashboard) {
        HomeSectionLambda(5, settings, transitViewModel, saving, error)(this)
    }
}

// --- Widżety ----------------------------------------------------------------------------

@Composable
fun WidgetsSection(look: WidgetLook, onChange: (WidgetLook) -> Unit) {
    // The slider shows transparency, so 100 - opacity; it is saved when the finger lifts.
    val transparency = remember(look.opacity) { mutableFloatStateOf((100 - look.opacity).toFloat()) }
    GroupedSection("Widżety", "Zmiany widać po odświeżeniu widżetu na ekranie głównym.", Icons.Outlined.Widgets) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            // For example, a saved opacity of 70 starts the slider at 30 and the label at "30%".
            // Since the state is keyed on look.opacity, saving a new opacity reseeds it.
            Text("Przezroczystość tła: ${transparency.floatValue.toInt()}%", style = MaterialTheme.typography.bodyLarge)
            // With 9 steps over 0 to 100, the slider stops at eleven positions, the multiples of
            // 10.
            Slider(
                value = transparency.floatValue,
                onValueChange = { transparency.floatValue = it },
                onValueChangeFinished = { CrashReportDialogLambda1(onChange, look, transparency, 12).invoke() },
                valueRange = 0f..100f,
                steps = 9,
                modifier = Modifier.semantics { contentDescription = "Przezroczystość tła widżetów" },
            )
        }
        RowDivider()
        // copy changes only showTeacher; every other field of the look stays.
        SwitchRow("Nauczyciel", look.showTeacher, onCheckedChange = { onChange(look.copy(showTeacher = it)) })
        RowDivider()
        SwitchRow("Sala", look.showRoom, onCheckedChange = { onChange(look.copy(showRoom = it)) })
    }
}

// --- Praca w tle ------------------------------------------------------------------------

@Composable
fun BackgroundSection() {
    val context = LocalContext.current
    // Starts true, so the plain row shows until the first resume check sets the real value.
    val exempt = remember { mutableStateOf(true) }
    // BatteryOptimizationCheck is remembered per context and gets the exempt holder.
    OnResume(remember(context) { BatteryOptimizationCheck(context, exempt) })
    GroupedSection(
        "Praca w tle",
        "Niektóre telefony usypiają aplikacje w tle. Wtedy powiadomienia o zastępstwach i przypomnienia mogą się spóźniać.",
        Icons.Outlined.BatteryChargingFull,
    ) {
        // Both branches run the same action; only the wording and the destructive style change
        // with exempt.
        if (exempt.value) {
            ValueRow("Optymalizacja baterii", "Wyłączona", onClick = remember(context) { TransitMapContextAction(context, 2) })
        } else {
            ActionRow("Zezwól na pracę w tle", destructive = true, subtitle = "Telefon może usypiać aplikację", onClick = remember(context) { TransitMapContextAction(context, 2) })
        }
        RowDivider()
        ActionRow("Jak to zrobić na moim telefonie?", subtitle = "dontkillmyapp.com", onClick = remember(context) { TransitMapContextAction(context, 3) })
    }
}

// --- Aktualizacje -----------------------------------------------------------------------

@Composable
fun UpdatesSection(state: SettingsViewModel.State, viewModel: SettingsViewModel) {
    val choosing = rememberSaveable { mutableStateOf(false) }
    // The update status is collected with the lifecycle and passed on as a holder.
    val status = viewModel.updateStatus.collectAsStateWithLifecycle()
    GroupedSection("Aktualizacje", "Nowe wersje pobierasz ze strony projektu.", Icons.Outlined.SystemUpdate) {
        HomeSectionLambda(state, viewModel, choosing, status)(this)
    }
    if (choosing.value) {
        // Lists every UpdateChannel with its label; a choice is saved through the view model and
        // then the dialog closes.
        ChoiceDialog(
            "Kanał",
            UpdateChannel.entries.map { it to it.label },
            state.updateChannel,
            { viewModel.setUpdateChannel(it); choosing.value = false },
            { choosing.value = false },
        )
    }
}

// --- Dane --------------------------------------------------------------------------------

@Composable
fun DataSection(viewModel: SettingsViewModel) {
    // A nullable Boolean that starts false; the dialog opens only when it is exactly true, so null
    // and false both keep it closed.
    val confirm = rememberSaveable { mutableStateOf<Boolean?>(false) }
    GroupedSection("Dane") {
        // DataSectionContent gets the confirm holder and runs with the section's content receiver.
        DataSectionContent(confirm, 0)(this)
    }
    if (confirm.value == true) {
        // DevSectionButton gets the view model and the holder; dismissing or tapping outside
        // resets confirm to false.
        AlertDialog(
            onDismissRequest = { confirm.value = false },
            confirmButton = { DevSectionButton(viewModel, confirm, 1) },
            dismissButton = {
                TextButton(onClick = { confirm.value = false }, content = ComposableSingletonsSettingsPagesKt.lambda_2)
            },
            title = ComposableSingletonsSettingsPagesKt.lambda_3,
            text = ComposableSingletonsSettingsPagesKt.lambda_4,
        )
    }
}

// --- O aplikacji --------------------------------------------------------------------------

/** Taps on the version row that turn developer mode on. */
private const val DEV_TAPS = 7

@Composable
fun AboutSection(viewModel: SettingsViewModel, showToast: (String) -> Unit, devMode: State<Boolean>) {
    val context = LocalContext.current
    // Plain remember, not saveable, so the count starts again at 0 after a configuration change.
    var taps by remember { mutableStateOf(0) }
    GroupedSection("O aplikacji") {
        ValueRow("Wersja", installedVersion(), onClick = {
            if (devMode.value) {
                showToast("Tryb dewelopera jest już włączony.")
            } else if (++taps >= DEV_TAPS) {
                viewModel.setDevMode(true)
                showToast("Włączono tryb dewelopera.")
            } else if (taps >= DEV_TAPS - 3) {
                showToast("Jeszcze ${DEV_TAPS - taps} stuknięcia do trybu dewelopera.")
            }
        })
        RowDivider()
        // The action is remembered per view model, so the row keeps one click handler.
        ActionRow("Zgłoś problem", subtitle = "E-mail z logami aplikacji w schowku", onClick = remember(viewModel) { SettingsViewModelAction(viewModel, 3) })
        RowDivider()
        // Each link row gets its own action, remembered per context.
        ActionRow("Kontakt", onClick = remember(context) { TransitMapContextAction(context, 9) })
        RowDivider()
        ActionRow("Kod źródłowy", onClick = remember(context) { TransitMapContextAction(context, 10) })
        RowDivider()
        ActionRow("Polityka prywatności", onClick = remember(context) { TransitMapContextAction(context, 11) })
        RowDivider()
        ActionRow("Licencja GPL-3.0", onClick = remember(context) { TransitMapContextAction(context, 12) })
        RowDivider()
        ActionRow("Dane map", subtitle = "© autorzy OpenStreetMap", onClick = remember(context) { TransitMapContextAction(context, 0) })
    }
}
