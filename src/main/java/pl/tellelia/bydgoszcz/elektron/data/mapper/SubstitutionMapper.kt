package pl.tellelia.bydgoszcz.elektron.data.mapper

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.SubstitutionDto
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution

object SubstitutionMapper {
    /** The page's day format, e.g. 04.03.2024. */
    private val PAGE_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    fun toDomain(entity: SubstitutionEntity): Substitution = Substitution(
        id = entity.id,
        date = LocalDate.ofEpochDay(entity.dateEpochDay),
        lessonNumber = entity.lessonNumber,
        classShortName = entity.classShortName,
        groupNumber = entity.groupNumber,
        roomOrInfo = entity.roomOrInfo,
        substituteTeacher = entity.substituteTeacher,
        notes = entity.notes,
        originalTeacher = entity.originalTeacher,
        originalSubject = entity.originalSubject,
    )

    /**
     * The row as stored. Its id names the slot (day, lesson, class, group, absent teacher and, for
     * classless rows, the subject), so a row keeps its id when only its details change.
     */
    fun toEntity(dto: SubstitutionDto): SubstitutionEntity {
        // Throws when the day is not exactly dd.MM.yyyy. For example, "4.03.2024" fails because
        // the day needs two digits.
        val date = LocalDate.parse(dto.date, PAGE_DATE)
        // A null group becomes "" and keeps its place, while a null subject is dropped. For
        // example, 04.03.2024, lesson 3, class 2A, no group, teacher XY and no subject give
        // "2024-03-04|3|2A||XY".
        val id = listOfNotNull(date, dto.lessonNumber, dto.classShortName, dto.groupNumber ?: "", dto.teacher, dto.subject)
            .joinToString("|")
        return SubstitutionEntity(
            id = id,
            dateEpochDay = date.toEpochDay(),
            lessonNumber = dto.lessonNumber,
            classShortName = dto.classShortName,
            groupNumber = dto.groupNumber,
            roomOrInfo = dto.info,
            substituteTeacher = dto.substitute,
            notes = dto.notes,
            originalTeacher = dto.teacher,
            originalSubject = dto.subject,
        )
    }
}
