/*
 * Draws the substitutions screen body as a lazy list inside a pull-to-refresh box. All state
 * arrives as parameters; the only calls back are viewModel.refresh on pull,
 * viewModel.toggleOtherGroups on the toggle and onOpenLesson from entry rows. Rows come in a fixed
 * order: sync error, freshness, then a loading or empty-state row when there are no groups, then
 * each day's header, change line, notice card and entries, and finally the other-groups toggle
 * with its day rows. Expansion of other groups only changes when the caller passes a new
 * showOtherGroups after the toggle call.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.substitutions

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Instant
import pl.tellelia.bydgoszcz.elektron.domain.model.IncompleteSchoolDataException
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionEntry
import pl.tellelia.bydgoszcz.elektron.presentation.common.Personalization
import pl.tellelia.bydgoszcz.elektron.presentation.common.revealWhen
import pl.tellelia.bydgoszcz.elektron.presentation.settings.HomeSection

/**
 * The opt-in is required because PullToRefreshBox is experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SubstitutionsContent(
    padding: PaddingValues,
    viewModel: SubstitutionsViewModel,
    isRefreshing: Boolean,
    lastError: String?,
    wasLoaded: Boolean,
    lastSuccess: Instant?,
    groups: List<SubstitutionsViewModel.DayGroup>,
    isLoading: Boolean,
    otherGroups: List<SubstitutionsViewModel.DayGroup>,
    todayHidden: Boolean?,
    onOpenLesson: (SubstitutionEntry) -> Unit,
    personal: Personalization,
    context: Context,
    showOtherGroups: Boolean,
    ready: Boolean,
) {
    // The scaffold padding is applied to the box, so both the refresh indicator and the list sit
    // inside it; isRefreshing alone decides whether the indicator shows.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = viewModel::refresh,
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
    ) {
        // There is no top content padding, so the first row's own top padding, such as 12dp on the
        // error text, sets the gap; rows are spaced 10dp apart.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .revealWhen(ready),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Every row has a key, either a fixed string or one built from a date or entry id;
            // LazyColumn rejects duplicate keys, so these must stay distinct across the whole
            // list.
            if (lastError != null) item(key = "sync_error") {
                    // A warning is shown muted in bodyMedium with no suffix; an error in error
                    // colour gets the saved-data note only if data was loaded, e.g. "X" becomes "X
                    // Wyświetlam zapisane dane.".
                    val warning = IncompleteSchoolDataException.isWarning(lastError)
                    Text(
                        text = lastError + if (wasLoaded && !warning) " Wyświetlam zapisane dane." else "",
                        color = if (warning) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error,
                        style = if (warning) MaterialTheme.typography.bodyMedium else LocalTextStyle.current,
                        modifier = Modifier.padding(top = 12.dp),
                    )
                }
            // The freshness row appears only once some sync has succeeded.
            if (lastSuccess != null) item(key = "freshness") {
                    FreshnessItem(lastSuccess)
                }
            // Dopóki pobieranie startowe trwa i nie ma jeszcze zapisanych danych,
            // pokaż czytelny komunikat zamiast pustej strony.
            if (groups.isEmpty() && isLoading && !isRefreshing) {
                // During a pull refresh the indicator already signals loading, so with no groups
                // the empty-state section is shown instead of this placeholder.
                item(key = "loading") {
                    LoadingPlaceholder()
                }
            } else if (groups.isEmpty()) {
                // otherGroupsCount counts only other-group days that have entries, and a null
                // todayHidden is treated as false.
                item(key = "empty") {
                    HomeSection(
                        title = "Zastępstwa",
                        subtitle = emptyMessage(
                            wasLoaded = wasLoaded,
                            hasError = lastError != null,
                            otherGroupsCount = otherGroups.count { it.items.isNotEmpty() },
                            todayHidden = todayHidden == true,
                        ),
                    )
                }
            }
            // Each day always gets a header; its keys are suffixed with the date, so two groups
            // with the same date would clash.
            groups.forEach { group ->
                item(key = "header_${group.date}") { DayHeader(group) }
                // The change line is added only when the day's notice has a non-null updated
                // value.
                group.notice?.updated?.let { updated ->
                    item(key = "updated_${group.date}") {
                        NoticeLine(
                            label = "Zmiana",
                            title = updated,
                            icon = Icons.Default.Refresh,
                        )
                    }
                }
                // Comparing with true treats a missing notice the same as one without content.
                if (group.notice?.hasContent == true) {
                    item(key = "notice_${group.date}") { DayNoticeCard(group.notice) }
                }
                // A day with no entries still keeps its header and notice, followed by this line.
                if (group.items.isEmpty()) {
                    item(key = "none_${group.date}") {
                        Text(
                            text = "Brak zastępstw dla tej daty.",
                            modifier = Modifier.padding(start = 4.dp, top = 2.dp, bottom = 6.dp),
                        )
                    }
                }
                // Entries of all days share one list, so their ids must be unique across every day
                // in groups.
                items(group.items, key = { it.id }) { item ->
                    LessonNoteItem(item, onOpenLesson, personal, context)
                }
            }
            // The toggle counts the entries of all days, one row each when expanded.
            if (otherGroups.isNotEmpty()) {
                // The toggle receives the entries of all other-group days flattened; days with 2
                // and 3 entries give it 5 items.
                item(key = "other_toggle") {
                    OtherGroupsToggle(
                        items = otherGroups.flatMap { it.items },
                        expanded = showOtherGroups,
                        onClick = viewModel::toggleOtherGroups,
                    )
                }
                // Expanded, each other-group day becomes a single row, including days without
                // entries, and the whole group is passed to LessonNoteItem.
                if (showOtherGroups) {
                    // One item per other-group day, keyed by date with an "other_" prefix so it
                    // cannot clash with the main list's date keys.
                    items(otherGroups, key = { "other_${it.date}" }) { group ->
                        LessonNoteItem(group, onOpenLesson, personal, context)
                    }
                }
            }
        }
    }
}
