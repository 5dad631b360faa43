package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.DirectionsTransit
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourneys
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitLive
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.common.DelayedLoading
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronCard
import pl.tellelia.bydgoszcz.elektron.presentation.common.LocalScreenVisible
import pl.tellelia.bydgoszcz.elektron.presentation.common.SectionTitle
import pl.tellelia.bydgoszcz.elektron.presentation.common.rememberNow
import pl.tellelia.bydgoszcz.elektron.presentation.transit.JourneyCard
import pl.tellelia.bydgoszcz.elektron.presentation.transit.SkeletonJourneyCard
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitScreen
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.formatTransitTime

@Composable
public fun DashboardDeparture(
    viewModel: TransitViewModel,
    direction: TransitDirection?,
    onOpen: () -> Unit,
) {
    // Lifecycle-aware collection pauses these flows while the screen is below STARTED.
    val settings by viewModel.settings.collectAsStateWithLifecycle()
    val commute by viewModel.commute.collectAsStateWithLifecycle()
    // Nothing is shown until settings are loaded without failure and dashboard display is enabled.
    if (direction == null || !settings.ready || settings.failed || !settings.preferences.showOnDashboard) return
    // Only the direction the commute state currently targets is rendered.
    if (commute.direction != direction) return
    // rememberSaveable keeps the dialog open across configuration changes.
    var configuring by rememberSaveable { mutableStateOf(false) }
    // Bez celu podróży kliknięcie otwiera konfigurację, w przeciwnym razie przechodzi dalej.
    val open: () -> Unit = {
        if (settings.preferences.destination == null) configuring = true else onOpen()
    }
    if (configuring) {
        // Turning off the platform default width lets TransitScreen fill the screen. Both
        // dismissal and its own close callback clear configuring.
        Dialog(
            onDismissRequest = { configuring = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) { TransitScreen(viewModel, { configuring = false }, autoLocate = false) }
    }
    val toSchool = direction == TransitDirection.TO_SCHOOL
    val title = if (toSchool) "Dojazd do szkoły" else "Powrót ze szkoły"
    SectionTitle(title, Icons.Rounded.DirectionsTransit, Modifier.padding(bottom = 10.dp))
    val preferences = settings.preferences
    // After this early return destination is non-null, which the effect keys below rely on.
    if (preferences.destination == null) {
        ElektronCard(onClick = open) {
            Column {
                Text("Skonfiguruj dojazd do Elektrona", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text("Wybierz przystanek docelowy lub silniejszą relację w Przejazdach.", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 5.dp))
                androidx.compose.material3.Icon(Icons.AutoMirrored.Rounded.ArrowForward, "Otwórz konfigurację", Modifier.padding(top = 8.dp).size(18.dp), tint = MaterialTheme.colorScheme.primary)
            }
        }
        return
    }
    val visible = LocalScreenVisible.current
    val owner = LocalLifecycleOwner.current
    // Any key change disposes the old watch (watching off) before starting a new one for the
    // current visibility.
    DisposableEffect(viewModel, visible, direction, preferences.destination.key, preferences.preferredOrigin?.key, preferences.allowTransfers, owner) {
        // Each new watch starts with the current visibility; the old one is switched off first in
        // onDispose.
        viewModel.watchLive(owner, visible)
        onDispose { viewModel.watchLive(owner, false) }
    }
    // The tick fires every 60 s. nowMs is read again from AppClock only when the tick changes.
    val now by rememberNow(periodMs = 60_000)
    // One millisecond value serves the whole minute, so the filtering, the anchor and the
    // formatted times all use the same now.
    val nowMs = remember(now) { AppClock.millis() }
    // Refresh reruns on every minute tick as well as on route or visibility changes.
    LaunchedEffect(visible, now, direction, preferences.destination.key, preferences.preferredOrigin?.key, preferences.allowTransfers) { viewModel.refresh(visible, owner) }
    val journeys by viewModel.journeys.collectAsStateWithLifecycle()
    val live by viewModel.live.collectAsStateWithLifecycle()
    val loading by viewModel.journeyLoading.collectAsStateWithLifecycle()
    val error by viewModel.journeyError.collectAsStateWithLifecycle()
    // A result fetched for a different query is treated as absent.
    val fetched = journeys?.takeIf { viewModel.matchesCurrent(it) }
    // The arrival target applies only to school-bound trips; from school it is always null.
    val arrivalTarget = if (toSchool) commute.targetMs else null
    // The journey is recomputed on each minute tick and whenever the fetched data, live positions,
    // origin, transfer setting or target change.
    val journey = remember(fetched, nowMs, preferences.preferredOrigin?.key, preferences.allowTransfers, live, arrivalTarget) {
        // The preferred origin is ignored when going to school.
        var all = TransitJourneys.upcoming(fetched?.journeys.orEmpty(), nowMs, preferences.preferredOrigin.takeUnless { toSchool }, preferences.allowTransfers, live)
        // Bez wybranego przystanku startowego zostają tylko połączenia osiągalne pieszo.
        if (preferences.preferredOrigin == null) all = TransitJourneys.walkable(all, nowMs, live)
        // To school: the first journey anchored to the arrival target, otherwise the first
        // upcoming one. From school: the one with the earliest live expected time.
        if (toSchool) all.getOrNull(TransitJourneys.anchorToSchool(all, arrivalTarget, live)) ?: all.firstOrNull() else all.minByOrNull { TransitLive.expected(it, live) }
    }
    Column(verticalArrangement = Arrangement.Top) {
        // Without a journey, the error text takes the place of the empty-list message inside the
        // card.
        when {
            // A found journey is shown even while loading or after an error. In that case the
            // error appears as the note below.
            journey != null -> JourneyCard(journey, nowMs, "", open, live[journey.key], arrivalTarget)
            loading          -> DelayedLoading { SkeletonJourneyCard(toSchool) }
            else             -> ElektronCard(onClick = open) { Text(error ?: "Brak najbliższych połączeń.", style = MaterialTheme.typography.bodyMedium) }
        }
        // The check time is formatted against nowMs, so it refreshes once a minute.
        fetched?.let { checkedAt ->
            Text("Ostatnio sprawdzono: ${formatTransitTime(checkedAt.fetchedAt, nowMs)}", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 4.dp))
        }
        // The partial-failure note is shown under whichever card is displayed.
        fetched?.takeIf { it.partialFailure }?.let {
            Text("Sprawdzono tylko część stanowisk. Lista może być niepełna.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
        }
        // Shown only beside a journey; without one, the error already appears in the card.
        error?.takeIf { journey != null }?.let {
            Text("Nie udało się odświeżyć. Wyświetlam zapisane połączenie.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
        }
    }
}
