package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDate

/** A lesson to open: the [lessonNumber] of [date] in the selected class's timetable. */
data class LessonTarget(val date: LocalDate, val lessonNumber: Int)

/** The lesson a substitution row opens is named the same way. */
typealias SubstitutionEntry = LessonTarget
