package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDate

/**
 * One row of the substitutions page. [roomOrInfo] is the room when a substitute teaches, and
 * otherwise the page's information text ("uczniowie zwolnieni", …).
 */
data class Substitution(
    val id: String,
    val date: LocalDate,
    val lessonNumber: Int,
    val classShortName: String,
    val groupNumber: Int?,
    val roomOrInfo: String,
    val substituteTeacher: String?,
    val notes: String?,
    val originalTeacher: String,
    val originalSubject: String?,
)
