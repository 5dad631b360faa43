package pl.tellelia.bydgoszcz.elektron.data.remote.dto

/** One Optivum plan page; [layoutOk] is false when the page is not a readable plan table. */
data class TimetableDto(
    val classId: String,
    val className: String,
    val lessons: List<LessonDto>,
    val layoutOk: Boolean,
    /** "Obowiązuje od" date as printed (dd.MM.yyyy), if any. */
    val validFrom: String?,
) {
    /** One cell of the plan: [dayIndex] 1 = Monday; times are HH:mm. */
    data class LessonDto(
        val dayIndex: Int,
        val number: Int,
        val timeFrom: String,
        val timeTo: String,
        val groups: List<GroupDto>,
        val note: String?,
    )

    /** One group of a lesson cell; [groupLabel] is the "1/2" suffix of a split subject. */
    data class GroupDto(
        val subject: String?,
        val teacherCode: String?,
        val teacherUrl: String?,
        val room: String?,
        val roomUrl: String?,
        val groupLabel: String?,
        val classRef: String?,
    )
}
