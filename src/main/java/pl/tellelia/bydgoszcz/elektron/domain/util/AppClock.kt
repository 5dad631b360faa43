package pl.tellelia.bydgoszcz.elektron.domain.util

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app's clock: the device clock shifted by [offset] milliseconds, which developer time travel
 * sets (kept in memory only). Everything that asks "what time is it" for school logic reads this.
 */
object AppClock {

    /**
     * In memory only: a restart returns to real time.
     */
    private val _offset = MutableStateFlow(0L)

    /** The shift from the device clock in milliseconds; 0 for real time. */
    val offset: StateFlow<Long> = _offset.asStateFlow()

    /**
     * now() and today() derive from this, so time travel shifts them too.
     */
    fun millis(): Long = System.currentTimeMillis() + _offset.value

    fun now(): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis()), ZoneId.systemDefault())

    fun today(): LocalDate = now().toLocalDate()

    /** Moves the clock so that it reads [target] now; null goes back to real time. */
    fun travelTo(target: LocalDateTime?) {
        _offset.value = if (target == null) {
            0L
        } else {
            // The offset is the target minus the device time now, e.g. a target one hour ahead
            // gives 3,600,000. Later reads keep that gap as the device clock moves on.
            target.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis()
        }
    }
}
