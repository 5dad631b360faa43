package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook

/**
 * Callback for one timetable-look switch: kind 0 sets showRoom, any other value sets
 * showTeacher.
 */
internal class TimetableLookToggle(
    private val model: SettingsViewModel,
    private val look: TimetableLook,
    private val kind: Int,
) : (Boolean) -> Unit {
    /**
     * The copy is made from the look captured at construction, so a stale look would undo other
     * fields changed since.
     */
    override fun invoke(value: Boolean) {
        when (kind) {
            0 -> model.setTimetableLook(look.copy(showRoom = value))
            else -> model.setTimetableLook(look.copy(showTeacher = value))
        }
    }
}
