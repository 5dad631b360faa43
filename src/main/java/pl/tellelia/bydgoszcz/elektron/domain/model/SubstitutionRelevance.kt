package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDateTime
import java.time.LocalTime

/**
 * Reguły istotności zastępstw. Czyste i bez zależności od Androida.
 * Odpowiadają na dwa pytania: kiedy wpis przestaje być istotny oraz czy
 * dotyczy wybranej klasy.
 */
object SubstitutionRelevance {

    /**
     * Czy wpis już minął: jego dzień jest wcześniejszy niż dzisiejszy albo
     * jest dziś i minął koniec jego lekcji według [ends]. Gdy dla numeru
     * lekcji nie ma końca w [ends], dzisiejszy wpis nie jest uznawany za miniony.
     */
    fun isOver(sub: Substitution, now: LocalDateTime, ends: Map<Int, LocalTime>): Boolean {
        val today = now.toLocalDate()
        return when {
            sub.date < today -> true
            sub.date > today -> false
            else -> {
                // A lesson number missing from the plan keeps today's entry active for the whole
                // day.
                val end = ends[sub.lessonNumber] ?: return false
                // Reaching the end time exactly counts as over, e.g. an end of 08:45 at 08:45
                // gives true.
                !now.toLocalTime().isBefore(end)
            }
        }
    }

    /** Koniec w planie każdej lekcji; gdy numer ma sekcje, liczy się ta, która kończy się najpóźniej. */
    fun lessonEnds(lessons: List<Lesson>): Map<Int, LocalTime> =
        lessons.groupBy { it.number }
            .mapValues { (_, sections) -> sections.maxOf { it.timeTo } }

    /**
     * Czy minął koniec ostatniej dzisiejszej lekcji. Gdy [todayLessons] jest
     * puste, dzień nie jest uznawany za zakończony.
     */
    fun todayFinished(todayLessons: List<Lesson>, now: LocalTime): Boolean {
        // An empty list returns false here, so a day without lessons never finishes.
        val end = todayLessons.maxOfOrNull { it.timeTo } ?: return false
        return !now.isBefore(end)
    }

    /** Dopasowanie po skróconej nazwie klasy (np. „2A”), bez rozróżniania wielkości liter. */
    fun matchesClass(sub: Substitution, classShortName: String): Boolean =
        sub.classShortName.equals(classShortName, ignoreCase = true)
}
