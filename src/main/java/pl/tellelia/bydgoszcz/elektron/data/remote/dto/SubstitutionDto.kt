package pl.tellelia.bydgoszcz.elektron.data.remote.dto

/**
 * One row of the substitutions page. [date] is the page's dd.MM.yyyy day; [teacher] the absent
 * teacher; [classShortName] is empty for classless rows, which carry [subject] instead.
 */
data class SubstitutionDto(
    val date: String,
    val teacher: String,
    val lessonNumber: Int,
    val classShortName: String,
    val groupNumber: Int?,
    val info: String,
    val substitute: String?,
    val notes: String?,
    val subject: String? = null,
)
