/*
 * Builds the dashboard's lazy list from one snapshot of the dashboard state and adds items in a
 * fixed order. Without a selected class, only a placeholder is shown, followed by the
 * announcements. With a class, the order is: update banner, stale note, error, syncing note,
 * school notice, next lesson, day end, departure tile, substitutions, then announcements. The
 * commute and transit settings states only decide whether the departure tile appears. The
 * callbacks are passed unchanged to the cards that open other screens.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FreeBreakfast
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.time.LocalDate
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionNotice
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.common.SchoolNoticeCard
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/**
 * Zawartość listy pulpitu: baner aktualizacji, stan synchronizacji, ogłoszenie szkolne,
 * następna lekcja, koniec dnia, odjazd, zastępstwa i ogłoszenia.
 */
internal class DashboardLazyContent(
    private val state: MutableState<DashboardViewModel.State>,
    private val commuteState: State<TransitViewModel.Commute>,
    private val settingsState: State<TransitViewModel.Settings>,
    private val onTransitOpen: () -> Unit,
    private val onSubstitutionOpen: () -> Unit,
    private val onNextLessonClick: (LocalDate?) -> Unit,
    private val onAnnouncementOpen: (String) -> Unit,
    private val viewModel: DashboardViewModel,
    private val transitViewModel: TransitViewModel,
) : (LazyListScope) -> Unit {
    /**
     * Items get stable string keys so Compose can keep per-item state across recompositions, so
     * each key must appear only once in a single pass.
     */
    override fun invoke(scope: LazyListScope) {
        // Reading the state once gives every branch the same snapshot, but the error item reads
        // state.value again when it composes.
        val s = state.value
        if (s.selectedClassId == null) {
            scope.item { NoClass() }
        } else {
            if (s.availableUpdate != null) {
                scope.item(key = "update") {
                    UpdateBanner(s.availableUpdate, viewModel)
                }
            }
            val staleSince = s.staleSince
            if (staleSince != null) {
                scope.item(key = "stale") { StaleNote(staleSince) }
            }
            s.lastSyncError?.let { msg ->
                scope.item(key = "error") {
                    DashboardErrorItem(
                        err = msg,
                        viewModel = viewModel,
                        state = state.value,
                    )
                }
            }
            // The syncing note appears only for a sync that is not a user refresh, and only while
            // no error item is shown.
            if (s.isSyncing && !s.isRefreshing && s.lastSyncError == null) {
                scope.item(key = "syncing") { SyncingNote() }
            }
            // The notice arrives as a pair of day and notice. Its title adds a day label computed
            // against AppClock.today().
            s.schoolNotice?.let { (day, notice) ->
                scope.item(key = "school_notice") { SchoolNoticeCard(notice, title = "Informacja szkoły · " + SubstitutionNotice.dayLabel(day, AppClock.today())) }
            }
            if (s.showNextLesson) {
                // Next and NextDay share the clock icon, so only Now and Break look different.
                val nextAccent =
                    when (s.nextLessonStatus) {
                        Status.Now -> Icons.Default.PlayArrow
                        Status.Break -> Icons.Default.FreeBreakfast
                        Status.Next, Status.NextDay -> Icons.Default.Schedule
                    }
                val nextLabel =
                    when (s.nextLessonStatus) {
                        Status.Now -> "Trwa teraz"
                        Status.Break -> "Przerwa · następna lekcja"
                        // If no day label is present, NextDay falls back to the same plain label
                        // as Next.
                        Status.NextDay -> s.nextLessonDayLabel?.let { "Następna lekcja · $it" } ?: "Następna lekcja"
                        Status.Next -> "Następna lekcja"
                    }
                scope.item(key = "h_next") { SectionHeader(nextLabel, nextAccent) }
                // The card supplies a nullable date, which is forwarded as is to
                // onNextLessonClick.
                scope.item(key = "next") { NextLessonCard(s) { i -> onNextLessonClick(i) } }
            }
            s.dayEnd?.let { info ->
                scope.item(key = "day_end") { DayEndCard(info) }
            }
            // Kafelek odjazdu tylko dla kierunku zgodnego z bieżącym dojazdem.
            if (s.departureDirection != null && s.departureDirection == commuteState.value.direction) {
                val st = settingsState.value
                // The tile needs settings that are loaded, not failed and set to show on the
                // dashboard. For example, ready=true and failed=false with showOnDashboard=false
                // adds no tile.
                if (st.ready && !st.failed && st.preferences.showOnDashboard) {
                    scope.item(key = "departure") {
                        DashboardDeparture(transitViewModel, s.departureDirection, onTransitOpen)
                    }
                }
            }
            if (s.showSubstitutions) {
                scope.item(key = "h_subs") { SubstitutionsHeader(s) }
                when {
                    // Loading is checked before emptiness, so an empty list during loading shows
                    // the loading item, not the empty note.
                    s.loadingSubs -> scope.item(key = "subs_loading") { SubstitutionsLoading() }
                    s.upcomingSubstitutions.isEmpty() -> scope.item(key = "subs_empty") { SubstitutionsEmpty() }
                    else ->
                        scope.items(
                            count = s.upcomingSubstitutions.size,
                            key = { i -> "sub_${s.upcomingSubstitutions[i].id}" },
                        ) { i ->
                            SubstitutionCard(
                                substitution = s.upcomingSubstitutions[i],
                                onClick = onSubstitutionOpen,
                            )
                        }
                }
            }
        }
        // Ogłoszenia są pokazywane również bez wybranej klasy.
        if (s.showAnnouncements) {
            // A non-empty list is shown even while loading. The header and loading item appear
            // only when the list is empty and loadingAnns is set. Empty and not loading adds
            // nothing at all. Both branches use the key "h_anns", but only one runs.
            if (s.latestAnnouncements.isNotEmpty()) {
                scope.item(key = "h_anns") { AnnouncementsHeader() }
                scope.items(
                    count = s.latestAnnouncements.size,
                    key = { i -> "ann_${s.latestAnnouncements[i].id}" },
                ) { i ->
                    AnnouncementCard(
                        summary = s.latestAnnouncements[i],
                        onClick = onAnnouncementOpen,
                    )
                }
            } else if (s.loadingAnns) {
                scope.item(key = "h_anns") { AnnouncementsHeader() }
                scope.item(key = "anns_loading") { AnnouncementsLoading() }
            }
        }
    }
}
