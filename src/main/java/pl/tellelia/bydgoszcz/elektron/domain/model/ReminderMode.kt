package pl.tellelia.bydgoszcz.elektron.domain.model

/** How lesson-start reminders fire. */
enum class ReminderMode(val key: String) {
    /**
     * Keys are stored, so renaming one makes saved values load as OFF.
     */
    OFF("off"),
    FIRST("first"),
    EVERY("every");

    companion object {
        /** Mode for a stored [key]; unknown keys fall back to [OFF]. */
        fun fromKey(key: String?): ReminderMode = entries.firstOrNull { it.key == key } ?: OFF
    }
}
