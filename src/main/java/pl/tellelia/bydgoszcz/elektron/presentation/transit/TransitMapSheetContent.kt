/*
 * Lays out the bottom-sheet content for one stop: a title row with the stop name and a
 * clear-selection button, followed by a full-width choose button. Clearing sets the shared
 * selected state to null. Choosing passes this stop to whatever callback latestSelect holds at the
 * moment of the click. Both buttons are disabled while saving is true.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/** eLektron: treść arkusza przystanku — przewijana nazwa (wysokość do [titleMaxHeight]),
 *  przycisk czyszczący zaznaczenie i przycisk wyboru; oba wyłączone podczas zapisu. */
internal class TransitMapSheetContent(
    private val saving: Boolean,
    private val latestSelect: MutableState<(TransitDestination) -> Unit>,
    private val stop: TransitDestination,
    private val titleMaxHeight: Dp,
    private val selected: MutableState<TransitDestination?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 16.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                // weight(1f) gives the name all the row width left over after the icon button.
                // heightIn with verticalScroll caps a long name at titleMaxHeight and lets it
                // scroll within that height.
                Column(
                    modifier = Modifier.weight(1f).heightIn(max = titleMaxHeight).verticalScroll(rememberScrollState()),
                ) {
                    Text(
                        text = stop.name,
                        style = MaterialTheme.typography.titleLarge,
                    )
                }
                // The lambda is remembered without keys, so the one built on first composition is
                // reused on every recomposition.
                IconButton(
                    onClick = remember { { selected.value = null } },
                    enabled = !saving,
                ) {
                    ComposableSingletonsTransitMap.cancelStopIcon(currentComposer, 0)
                }
            }
            // Because the lambda reads latestSelect.value at click time, a newer callback stored
            // in the state is used without rebuilding the lambda. The lambda is rebuilt only when
            // the state object or the stop changes.
            Button(
                onClick = remember(latestSelect, stop) { { latestSelect.value(stop) } },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                enabled = !saving,
            ) {
                // this is the Button's RowScope, which is passed on to the shared label content.
                ComposableSingletonsTransitMap.chooseStopButton(this, currentComposer, 0)
            }
        }
    }

}
