package pl.tellelia.bydgoszcz.elektron.domain.model

/** Home-screen widget look: background [opacity] in percent (0..100) and the optional details. */
data class WidgetLook(
    val opacity: Int = 100,
    val showTeacher: Boolean = true,
    val showRoom: Boolean = true,
)
