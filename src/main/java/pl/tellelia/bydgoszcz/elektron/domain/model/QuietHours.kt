package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalTime

/**
 * A daily do-not-disturb window. When [enabled], times inside
 * `[from, to)` (wrapping over midnight when [from] > [to]) are quiet.
 * Hours are local time.
 */
data class QuietHours(
    val enabled: Boolean = false,
    val from: LocalTime = LocalTime.of(22, 0),
    val to: LocalTime = LocalTime.of(7, 0),
) {
    /** True if [time] falls inside the quiet window. A disabled or zero-length window never quiets. */
    fun isQuiet(time: LocalTime): Boolean {
        // A zero-length window is treated as off, not as all day.
        if (!enabled || from == to) return false
        // For example, 22:00–07:00 makes 23:30 and 06:59 quiet, but 07:00 is not quiet.
        return if (from < to) time >= from && time < to
        else time >= from || time < to // wraps over midnight
    }
}
