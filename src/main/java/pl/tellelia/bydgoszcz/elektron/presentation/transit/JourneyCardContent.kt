/*
 * Lays out the body of a journey card: an optional label, the first ride with a countdown to
 * `departure`, its origin stop with an optional live chip and clock time, an optional second ride,
 * and a closing line. The caller supplies `departure`, `first`, `live` and `shift`, and this
 * function only formats them. `shift` moves the school arrival in either direction but moves the
 * transfer time only when positive. The closing line is either the school arrival with lesson
 * slack or `LeaveLine`, depending on whether the trip has a school arrival time.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.domain.model.LiveStatus
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitCommute
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitRide
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitTimes

@Composable
internal fun ColumnScope.JourneyCardContent(
    label: String,
    colors: ColorScheme,
    trip: TransitJourney,
    shift: Long,
    lessonStartMs: Long?,
    nowMs: Long,
    departure: Long,
    first: TransitRide,
    live: LiveStatus?,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A blank or whitespace-only label drops the row entirely, so the card starts with the
        // ride line.
        if (label.isNotBlank()) {
            Text(
                text = label,
                color = colors.primary,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 gives the ride text all remaining width, which keeps the countdown pinned
            // at the row's end.
            Box(modifier = Modifier.weight(1f)) {
                RideTo(first.line, first.toName)
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = TransitTimes.until(departure, nowMs),
                color = colors.primary,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "z ${first.fromName}",
                modifier = Modifier.weight(1f),
                color = colors.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The chip and its spacer appear only when a live status exists; otherwise the clock
            // time follows the origin text directly.
            if (live != null) {
                LiveChip(live)
                Spacer(Modifier.width(6.dp))
            }
            Text(
                text = formatTransitTime(departure, nowMs),
                color = colors.onSurfaceVariant,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Any positive transfer count requires `rides` to hold at least two entries. Only
        // `rides[1]` is shown, even when there are more transfers.
        if (trip.transfers > 0) {
            val second = trip.rides[1]
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.weight(1f)) {
                    RideTo(second.line, second.toName)
                }
                // Only a positive delay moves the transfer's departure.
                Text(
                    text = formatTransitTime(shift.coerceAtLeast(0L) + second.departureMs, nowMs),
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        // A local copy lets the null check smart-cast the property.
        val schoolArrivalMs = trip.schoolArrivalMs
        if (schoolArrivalMs != null) {
            // Unlike the transfer, a negative shift applies here too; shift -120000 puts the
            // arrival two minutes earlier.
            val arrival = schoolArrivalMs + shift
            // `slack` stays null when no lesson start is known, and then no suffix is added.
            val slack = lessonStartMs?.let { TransitCommute.slackMinutes(arrival, it) }
            // Any nonzero shift marks the time as approximate with the "ok. " prefix.
            val text = "W szkole " + (if (shift != 0L) "ok. " else "") + formatTransitTime(arrival, nowMs) +
                when {
                    slack == null -> ""
                    slack < 0L -> " \u00b7 sp\u00f3\u017anienie " + TransitTimes.duration(-slack)
                    slack == 0L -> " \u00b7 na styk"
                    else -> " \u00b7 zapas " + TransitTimes.duration(slack)
                }
            Text(
                text = text,
                color = colors.onSurface,
                fontWeight = if (slack == null || slack >= 0L) null else FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // Trips without a school arrival get `LeaveLine` instead of the arrival line.
            LeaveLine(trip, departure, nowMs)
        }
    }
}
