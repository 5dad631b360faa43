package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDate
import java.time.LocalTime

/**
 * One lesson slot of a class on one date (plan number [number], [timeFrom]–[timeTo]). The plan may
 * list several subjects in one slot, one per group: they are [groups], in the plan's order.
 * [substitutions] are the entries of the substitutions page that concern this slot.
 */
data class Lesson(
    val id: String,
    val classId: String,
    val className: String,
    val date: LocalDate,
    val number: Int,
    val timeFrom: LocalTime,
    val timeTo: LocalTime,
    val note: String?,
    val groups: List<Group> = emptyList(),
    val substitutions: List<Substitution> = emptyList(),
) {
    /**
     * One subject of the slot as the plan prints it: [shortName] without the group suffix and
     * [label] the group ("1/2"), or null when the whole class has it.
     */
    data class Group(
        val shortName: String,
        val label: String? = null,
        val teacherCode: String? = null,
        val teacherName: String? = null,
        val room: String? = null,
        val classRef: String? = null,
    )

    /** The first subject of the slot; after group filtering usually the only one. */
    val subject: Group get() = groups.firstOrNull() ?: NO_SUBJECT

    /**
     * This is the room of the first group only. It is null for a slot that only carries a note.
     */
    val room: String? get() = subject.room

    /**
     * One shared empty subject keeps [subject] non-null. Its blank short name marks a slot without
     * a subject.
     */
    private companion object {
        /** A slot that only carries a note has no subject. */
        val NO_SUBJECT = Group("")
    }
}
