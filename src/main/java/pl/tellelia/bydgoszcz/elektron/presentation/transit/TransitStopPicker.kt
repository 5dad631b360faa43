/*
 * Shows a full-screen dialog for choosing a stop for whichever end the picker state names, driven
 * by flows collected from TransitViewModel. The body switches between a loading card, an error
 * with retry, the map and the searchable list. A pick hides the keyboard and goes to
 * viewModel.choose, and closing writes 0 into picker. StopList shows the recent and near-school
 * sections only for a blank query and builds at most 80 search rows.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.presentation.common.RevealWhenBlock
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.LoadingCard

/**
 * Picks the stop [picker] asks for (its state is a [PickerField] id, 0 when closed): a search over
 * the stop catalogue, the recent stops, the stops near the school, as a list or on the map.
 */
@Composable
internal fun TransitStopPicker(
    viewModel: TransitViewModel,
    picker: MutableIntState,
    settings: TransitViewModel.Settings,
    saving: Boolean,
) {
    // Any id other than TO's, including 0, is treated as FROM.
    val field = if (picker.intValue == PickerField.TO.id) PickerField.TO else PickerField.FROM
    val query by viewModel.query.collectAsStateWithLifecycle()
    val results by viewModel.searchResults.collectAsStateWithLifecycle()
    val indexed by viewModel.indexedStops.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val stale by viewModel.stale.collectAsStateWithLifecycle()
    // rememberSaveable keeps the list or map choice across configuration changes.
    var onMap by rememberSaveable { mutableStateOf(false) }
    val focus = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on picker, so the same close lambda is reused across recompositions. It serves the
    // dismiss request, the close button and choose.
    val close = remember(picker) { { picker.intValue = 0 } }
    // Taps are ignored while a save is running, so no second stop is chosen mid-save.
    val pick: (TransitDestination) -> Unit = { stop ->
        if (!saving) {
            focus.clearFocus()
            keyboard?.hide()
            viewModel.choose(field, stop, close)
        }
    }
    // The map receives the stop stored for the other end: the destination when picking FROM, the
    // preferred origin when picking TO.
    val chosen = if (field == PickerField.FROM) settings.preferences.destination else settings.preferences.preferredOrigin

    Dialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            Column(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = close) { ComposableSingletonsTransitUi.closeStopIcon(currentComposer, 0) }
                    Text(
                        text = if (field == PickerField.FROM) "Twój przystanek" else "Przystanek przy szkole",
                        style = MaterialTheme.typography.titleLarge,
                    )
                }
                SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                    SegmentedButton(
                        selected = !onMap,
                        onClick = { onMap = false },
                        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                        label = { ComposableSingletonsTransitUi.listText(currentComposer, 0) },
                    )
                    SegmentedButton(
                        selected = onMap,
                        onClick = { onMap = true },
                        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                        label = { ComposableSingletonsTransitUi.mapText(currentComposer, 0) },
                    )
                }
                when {
                    // Loading and error take over only while no stops are indexed. Once any are
                    // indexed, the list or map shows even during a reload or after a failure. With
                    // loading, an error and nothing indexed all at once, the loading card wins by
                    // order.
                    loading && indexed.isEmpty() -> LoadingCard("Wczytuję przystanki…")
                    error != null && indexed.isEmpty() -> {
                        Text(checkNotNull(error), color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = TransitViewModelLambda(viewModel, 2)::invoke) { ComposableSingletonsTransitUi.retryButton(this, currentComposer, 0) }
                    }
                    // weight(1f) gives the map the height left under the header and the toggle.
                    onMap -> Box(Modifier.weight(1f)) {
                        TransitMap(indexed.map { it.stop }, chosen, saving, pick)
                    }
                    else -> StopList(viewModel, field, query, results, indexed, settings, stale, pick)
                }
            }
        }
    }
}

@Composable
private fun StopList(
    viewModel: TransitViewModel,
    field: PickerField,
    query: String,
    results: List<TransitDestination>,
    indexed: List<TransitViewModel.IndexedStop>,
    settings: TransitViewModel.Settings,
    stale: Boolean,
    pick: (TransitDestination) -> Unit,
) {
    // Each keystroke writes straight into viewModel.query. The clear button appears only while the
    // query has text.
    OutlinedTextField(
        value = query,
        onValueChange = { viewModel.query.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { ComposableSingletonsTransitUi.searchStopText(currentComposer, 0) },
        placeholder = { ComposableSingletonsTransitUi.searchHintText(currentComposer, 0) },
        trailingIcon = if (query.isNotEmpty()) {
            { IconButton(onClick = TransitViewModelLambda(viewModel, 3)::invoke) { ComposableSingletonsTransitUi.clearSearchIcon(currentComposer, 0) } }
        } else {
            null
        },
        singleLine = true,
    )
    // A stale catalogue only adds this warning; the list still shows.
    if (stale) {
        Text("Wykaz przystanków może być nieaktualny.", style = MaterialTheme.typography.bodySmall)
    }
    LazyColumn(Modifier.fillMaxWidth()) {
        if (query.isBlank()) {
            // Reversed, so the last stored recent stop is listed first.
            val recent = settings.preferences.recent.asReversed()
            if (recent.isNotEmpty()) {
                item(key = "recent") { ComposableSingletonsTransitUi.recentHeader(this, currentComposer, 0) }
                // Section prefixes keep LazyColumn keys unique when one stop appears under recent,
                // near the school and in the results at once, since duplicate keys throw.
                items(recent, key = { "recent-${it.key}" }) { StopRow(it, pick) }
            }
            // The near-school section is offered only when picking the TO end.
            if (field == PickerField.TO) {
                item(key = "school") { ComposableSingletonsTransitUi.schoolStopsTitle(this, currentComposer, 0) }
                // Only stops whose indexed distance is at most 1000 are listed, in the indexed
                // list's order.
                val near = indexed.filter { it.distance <= 1000.0 }.map { it.stop }
                items(near, key = { "school-${it.key}" }) { StopRow(it, pick) }
            }
        }
        item(key = "all") { RevealWhenBlock(4, query.isNotBlank()).invoke(null) }
        // At most 80 rows are built. With 120 results, the first 80 show and the hint below
        // follows.
        items(results.take(80), key = { it.key }) { StopRow(it, pick) }
        if (results.size > 80) {
            item(key = "narrow") { ComposableSingletonsTransitUi.narrowHint(this, currentComposer, 0) }
        }
    }
}

@Composable
private fun StopRow(stop: TransitDestination, pick: (TransitDestination) -> Unit) {
    Column(Modifier.fillMaxWidth().clickable { pick(stop) }.padding(vertical = 10.dp)) {
        Text(stop.name, style = MaterialTheme.typography.bodyLarge)
        // toInt truncates toward zero, so a distance of 349.9 reads 349 m.
        Text(
            text = "${SchoolTransit.distance(stop.latitude, stop.longitude).toInt()} m od szkoły",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
