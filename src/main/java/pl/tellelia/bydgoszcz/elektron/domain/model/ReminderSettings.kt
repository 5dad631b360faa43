package pl.tellelia.bydgoszcz.elektron.domain.model

/** Local lesson-start reminder configuration. */
data class ReminderSettings(
    val mode: ReminderMode = ReminderMode.OFF,
    val minutesBefore: Int = 10,
)
