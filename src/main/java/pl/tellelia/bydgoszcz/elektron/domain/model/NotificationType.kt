package pl.tellelia.bydgoszcz.elektron.domain.model

/** What produced a notification. */
enum class NotificationType { SUBSTITUTION, NEW_ANNOUNCEMENT, OTHER }
