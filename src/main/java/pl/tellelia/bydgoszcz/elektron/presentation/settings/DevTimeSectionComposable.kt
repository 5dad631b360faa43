/*
 * Lets the user shift the app clock to a chosen day and time through two dialogs opened one after
 * the other. The section row opens a date picker. Confirming it runs next, and if epochDay then
 * holds a day, it sets a title that opens the time dialog. The time handler passes the combined
 * date-time to AppClock.travelTo, while the reset row passes null. Saveable states keep this
 * progress across configuration changes.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection

/**
 * Used only for the section subtitle while the app clock is shifted.
 */
private val CLOCK: DateTimeFormatter = DateTimeFormatter.ofPattern("d.MM.yyyy H:mm")

/** Podróż w czasie: zegar aplikacji ([AppClock]) przesunięty na wybrany dzień i godzinę. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DevTimeSection() {
    // An offset of 0 means no shift: the subtitle then names the phone clock and the reset row is
    // hidden.
    val offset by AppClock.offset.collectAsStateWithLifecycle()
    val dateOpen = rememberSaveable { mutableStateOf(false) }
    val epochDay = rememberSaveable { mutableStateOf<Long?>(null) }
    // The title of the open time dialog; null while it is closed.
    val timeStep = rememberSaveable { mutableStateOf<String?>(null) }
    GroupedSection("Czas", if (offset == 0L) "Zegar telefonu" else "Zegar aplikacji: " + AppClock.now().format(CLOCK), Icons.Outlined.Schedule) {
        ActionRow("Przenieś w czasie", onClick = { dateOpen.value = true })
        if (offset != 0L) {
            RowDivider()
            ActionRow("Wróć do teraz", onClick = { AppClock.travelTo(null) })
        }
    }
    if (dateOpen.value) {
        // Preselects today's app-clock date as midnight UTC epoch millis, the form the Material3
        // date picker state uses.
        val state = rememberDatePickerState(AppClock.today().atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
        val next = remember(state) { CrashReportDialogLambda1(state, epochDay, dateOpen, 9) }
        DatePickerDialog(
            onDismissRequest = { dateOpen.value = false },
            confirmButton = {
                TextButton(onClick = {
                    next()
                    if (epochDay.value != null) timeStep.value = "Godzina"
                }, content = ComposableSingletonsDevTimeSectionKt.lambda_1)
            },
            dismissButton = { TextButton(onClick = { dateOpen.value = false }, content = ComposableSingletonsDevTimeSectionKt.lambda_2) },
        ) {
            DatePicker(state)
        }
    }
    val day = epochDay.value
    val title = timeStep.value
    // Both values must be set. remember(day) rebuilds the handler when a different day is picked,
    // so it never keeps an older day.
    if (title != null && day != null) {
        TimeDialog(
            title,
            AppClock.now().toLocalTime(),
            remember(day) { DevTimeSectionTimeHandler({ AppClock.travelTo(it) }, day, timeStep) },
            { timeStep.value = null },
        )
    }
}
