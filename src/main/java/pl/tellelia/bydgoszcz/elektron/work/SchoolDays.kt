package pl.tellelia.bydgoszcz.elektron.work

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionDisplay
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

// Shared by the schedulers and the widget loader: a class's held lessons of one day and alarms on
// the app clock.

/**
 * Lekcje klasy [classId] w dniu [date] po wyborze grup, w kolejności godzin; z [held] bez
 * odwołanych.
 */
internal suspend fun heldLessons(
    settings: SettingsRepository,
    timetable: TimetableRepository,
    classId: String,
    date: LocalDate,
    held: Boolean = true,
): List<Lesson> =
    LessonGroups.filter(timetable.lessonsForDate(classId, date).first(), settings.groupSelections.first())
        .filter { !held || SubstitutionDisplay.takesPlace(it) }
        .sortedWith(compareBy<Lesson>({ it.timeFrom }, { it.number }))

/** Nazwa przedmiotu lekcji do pokazania: własna nazwa użytkownika, nazwa z planu albo notatka planu. */
internal fun lessonTitle(lesson: Lesson, styles: Map<String, SubjectStyle>): String =
    SubjectStyles.displayName(lesson.subject.shortName, styles) ?: lesson.note?.takeIf { it.isNotBlank() } ?: "Lekcja"

/** Chwila na zegarze aplikacji jako czas alarmu; przesunięcie zegara dewelopera jest odejmowane. */
internal fun LocalDateTime.toAlarmMillis(): Long =
    atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - AppClock.offset.value

/**
 * Alarm dokładny, gdy system na niego pozwala, inaczej zwykły; zwraca, czy był dokładny.
 */
internal fun setAlarm(context: Context, atMillis: Long, operation: PendingIntent): Boolean {
    val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // Below API 31 there is no exact-alarm permission to check, so exact alarms are always used
    // there. From 31 on, canScheduleExactAlarms decides.
    val exact = Build.VERSION.SDK_INT < 31 || alarms.canScheduleExactAlarms()
    if (exact) {
        // Both calls use RTC_WAKEUP with AllowWhileIdle, so the alarm wakes the device, even when
        // idle, at wall-clock time.
        alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, operation)
    } else {
        // The inexact variant may fire later than [atMillis]; the return value lets callers know
        // the time can drift.
        alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, operation)
    }
    return exact
}
