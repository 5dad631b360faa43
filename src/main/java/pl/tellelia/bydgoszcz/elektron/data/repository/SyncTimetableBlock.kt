package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.LocalDate
import pl.tellelia.bydgoszcz.elektron.data.local.LessonEntity
import pl.tellelia.bydgoszcz.elektron.data.local.LessonGroupEntity

// Zapis planu klasy do bazy lokalnej.
// Gdy lekcje i grupy z tygodni bazowych nie zmieniły się, podmieniane są tylko tygodnie
// spoza bazy (albo nic, jeśli cały ogon jest identyczny). W przeciwnym razie cały ogon
// od `fromDay` jest kasowany i zapisywany od nowa.
internal suspend fun TimetableRepositoryImpl.replaceLessons(
    classId: String,
    fromDay: Long,
    toDay: Long,
    tailLessons: List<LessonEntity>,
    tailGroups: List<LessonGroupEntity>,
    baseWeekMondays: List<Long>,
    monday: LocalDate
) {
    // Dotychczasowy ogon: wiersze od `fromDay`, które leżą w jednym z synchronizowanych tygodni.
    val existing = lessonDao.getForRange(classId, fromDay, toDay)
        .filter { lesson ->
            lesson.dateEpochDay >= fromDay &&
                baseWeekMondays.any { start ->
                    lesson.dateEpochDay in start..(start + 6)
                }
        }
    // With no lessons there are no groups, so the group query is skipped.
    val existingGroups = if (existing.isEmpty()) {
        emptyList()
    } else {
        lessonGroupDao.getForLessons(existing.map { it.id })
    }

    val tailDayById = tailLessons.associate { it.id to it.dateEpochDay }
    val existingDayById = existing.associate { it.id to it.dateEpochDay }
    // Sets make the comparison independent of row order from the DAO and of duplicates.
    val existingBase = existing
        .filterTo(HashSet()) { inBaseWeeks(monday, it.dateEpochDay) }
    val tailBase = tailLessons
        .filterTo(HashSet()) { inBaseWeeks(monday, it.dateEpochDay) }

    if (existingBase == tailBase) {
        // A group whose lessonId is not among the loaded lessons has no day and is left out of the
        // comparison.
        val existingBaseGroups = existingGroups.filterTo(HashSet()) { group ->
            val day = existingDayById[group.lessonId]
            day != null && inBaseWeeks(monday, day)
        }
        val tailBaseGroups = tailGroups.filterTo(HashSet()) { group ->
            val day = tailDayById[group.lessonId]
            day != null && inBaseWeeks(monday, day)
        }
        if (existingBaseGroups == tailBaseGroups) {
            // Bez zmian: nie ma czego zapisywać.
            if (existing.toSet() == tailLessons.toSet() && existingGroups.toSet() == tailGroups.toSet()) {
                // Identical tail: return before any delete or upsert.
                return
            }
            // Tygodnie bazowe bez zmian: podmień tylko tygodnie spoza bazy.
            val tailOut = tailLessons
                .filter { !inBaseWeeks(monday, it.dateEpochDay) }
            val keptIds = tailOut.mapTo(HashSet()) { it.id }
            for (start in baseWeekMondays.filter { !inBaseWeeks(monday, it) }) {
                // Clamp to fromDay so that days of the first week before fromDay stay untouched.
                lessonDao.deleteForRange(classId, maxOf(start, fromDay), start + 6)
            }
            lessonDao.upsertAll(tailOut)
            // Base-week groups are equal to the stored ones, so only groups of re-inserted lessons
            // are written.
            lessonGroupDao.upsertAll(tailGroups.filter { it.lessonId in keptIds })
            return
        }
    }

    // Zmiana w tygodniach bazowych: pełna zamiana ogona.
    lessonDao.deleteForRange(classId, fromDay, Long.MAX_VALUE)
    lessonDao.upsertAll(tailLessons)
    lessonGroupDao.upsertAll(tailGroups)
}
