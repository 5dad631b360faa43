/*
 * Turns a ready widget state into countdown texts and picks when each widget should be redrawn.
 * Countdowns take minutes from LessonClock.minutesCeil against the focus lesson's start or end.
 * Texts check the same order: current lesson, then break, then an upcoming lesson. Tick functions
 * give the next redraw time, and the retain functions keep the last Ready state, flagged
 * refreshFailed, when a refresh fails.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import java.time.LocalDateTime
import java.time.LocalTime
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonClock
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolDayEnd

/** Id wiersza planu: numer lekcji w dolnych 8 bitach, skrót treści powyżej. */
internal fun dayPlanRowId(number: Int, contentHash: Int): Long =
    number.toLong() and 0xFF or ((contentHash.toLong() and 0xFFFFFFFFL) shl 8)

/**
 * The third branch uses widgetTimeStatus only as the test for a lesson later today within 30
 * minutes; when no branch matches, the caller's fallback is shown.
 */
internal fun widgetCompactLabel(state: WidgetState.Ready, now: LocalTime, fallback: String): String =
    when {
        state.focusIsNow ->
            "TERAZ · ${LessonClock.minutesCeil(now, state.focus.timeTo)} MIN"
        state.breakFrom != null ->
            "PRZERWA · ${LessonClock.minutesCeil(now, state.focus.timeFrom)} MIN"
        widgetTimeStatus(state, now) != null ->
            "ZA ${LessonClock.minutesCeil(now, state.focus.timeFrom)} MIN"
        else -> fallback
    }

/**
 * Returns null when there is no dayEnd, the plan is not today's, or now has reached the end; since
 * the comparison is strict, now equal to the end also gives null.
 */
internal fun widgetDayEnd(state: WidgetState.Ready, now: LocalTime): String? =
    state.dayEnd?.takeIf { state.isToday && now < it }?.let {
        "Do końca lekcji: ${SchoolDayEnd.format(LessonClock.minutesCeil(now, it))} · do $it"
    }

/** Najbliższy koniec dzisiejszej lekcji z zastępstwem po [now], a gdy go brak — najbliższa północ. */
internal fun nextSubstitutionChange(
    now: LocalDateTime,
    targets: List<LessonTarget>,
    ends: Map<Int, LocalTime>,
): LocalDateTime =
    (targets
        .filter { it.date == now.toLocalDate() }
        .mapNotNull { ends[it.lessonNumber]?.let(now.toLocalDate()::atTime)?.takeIf { at -> at > now } } +
        now.toLocalDate().plusDays(1).atStartOfDay())
        .min()

/** Odliczanie do końca bieżącej lekcji, do lekcji po przerwie albo do lekcji za najwyżej 30 minut. */
internal fun widgetTimeStatus(state: WidgetState.Ready, now: LocalTime): String? {
    val focus = state.focus
    return when {
        state.focusIsNow -> "Zostało ${LessonClock.minutesCeil(now, focus.timeTo)} min"
        state.breakFrom != null -> "Lekcja za ${LessonClock.minutesCeil(now, focus.timeFrom)} min"
        // Checks for a lesson later today that starts within 30 minutes: if minutesCeil gives 25,
        // this returns "Za 25 min", but a result of 40 returns null.
        state.isToday && now <= focus.timeFrom &&
            LessonClock.minutesCeil(now, focus.timeFrom) <= 30 ->
            "Za ${LessonClock.minutesCeil(now, focus.timeFrom)} min"
        else -> null
    }
}

/**
 * With no lessons, the next redraw is at 00:01 the next day; after a failure, a retry at 10:50 is
 * scheduled for 11:05. With no class set, this returns null and no redraw is scheduled.
 */
internal fun widgetTickAt(state: WidgetState, now: LocalDateTime): LocalDateTime? = when (state) {
    is WidgetState.Ready -> state.refreshAt
    is WidgetState.NoLessons -> now.toLocalDate().plusDays(1).atTime(0, 1)
    WidgetState.Failed -> now.plusMinutes(WIDGET_RETRY_MINUTES)
    WidgetState.NoClass -> null
}

/**
 * Works like widgetTickAt, but the substitutions state has no NoLessons case.
 */
internal fun subsWidgetTickAt(state: SubsWidgetState, now: LocalDateTime): LocalDateTime? = when (state) {
    is SubsWidgetState.Ready -> state.refreshAt
    SubsWidgetState.Failed -> now.plusMinutes(WIDGET_RETRY_MINUTES)
    SubsWidgetState.NoClass -> null
}

/** Po nieudanym odświeżeniu zostawia ostatni gotowy plan, oznaczony jako nieświeży. */
internal fun retainWidgetData(previous: WidgetState, fresh: WidgetState): WidgetState =
    when {
        // Repeated failures keep copying the same Ready plan. A failure when there is no earlier
        // Ready state passes Failed through unchanged.
        fresh == WidgetState.Failed && previous is WidgetState.Ready -> previous.copy(refreshFailed = true)
        else -> fresh
    }

/** Po nieudanym odświeżeniu zostawia ostatnie gotowe zastępstwa, oznaczone jako nieświeże. */
internal fun retainSubsWidgetData(previous: SubsWidgetState, fresh: SubsWidgetState): SubsWidgetState =
    when {
        fresh == SubsWidgetState.Failed && previous is SubsWidgetState.Ready -> previous.copy(refreshFailed = true)
        else -> fresh
    }

/**
 * Minutes added to now for the retry redraw after a Failed state.
 */
const val WIDGET_RETRY_MINUTES = 15L

const val LIVE_REFRESH_MINUTES = 1L

/** Krótki opis następnej lekcji: numer, tytuł, godzina i sala albo notatka. */
internal fun followingShort(lesson: WidgetLesson): String =
    listOfNotNull(
        "Potem: ${lesson.number}. ${lesson.title}", lesson.timeFrom.toString(), lesson.room?.let { "s. $it" } ?: lesson.note,
    ).joinToString(" · ")
