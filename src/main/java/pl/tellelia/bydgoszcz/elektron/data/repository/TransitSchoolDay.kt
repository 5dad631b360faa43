package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.Duration

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Emits the selected class's lessons from today on, filtered by group selections, or an empty list
 * when no class is selected.
 */
class TransitSchoolDay(
    val settings: SettingsRepository,
    val timetable: TimetableRepository,
) {
    // Emits once right away, then again one second after every midnight.
    private val midnight = flow {
        emit(Unit)
        while (true) {
            val now = AppClock.now()
            val next = now.toLocalDate().plusDays(1).atStartOfDay()
            // The extra second lands the wake-up after midnight rather than on it, so
            // AppClock.today() has already moved to the new date. Example: at 23:59:30 the delay
            // is 30,000 + 1,000 = 31,000 ms.
            val delayMs = Duration.between(now, next).toMillis() + 1_000L
            delay(delayMs)
            emit(Unit)
        }
    }

    /**
     * The flow ends in catch, so after one failed query it emits an empty list and stops updating
     * until it is collected again.
     */
    val lessons: Flow<List<Lesson>> = combine(
        settings.selectedClassId,
        // Re-query when the time-travel offset changes, or midnight rolls over, so "today"
        // always reflects the (possibly offset) clock.
        AppClock.offset,
        midnight,
    ) { classId, _, _ -> classId to AppClock.today() }
        .distinctUntilChanged()
        // Lessons from today through the next seven days, after the group filter.
        .transformLatest<Pair<String?, java.time.LocalDate>, List<Lesson>> { day ->
            MapLatestLambda(3, this@TransitSchoolDay).invoke(this, day)
        }
        // Surface a failed lesson query as "no timetable today".
        .catch { emit(emptyList()) }
}
