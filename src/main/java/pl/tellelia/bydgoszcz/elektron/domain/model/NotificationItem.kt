package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.Instant

/** One row in the in-app notification feed. */
data class NotificationItem(
    val id: String,
    val type: NotificationType,
    val title: String,
    val body: String,
    val deepLink: String?,
    val createdAt: Instant,
    val readAt: Instant?,
)
