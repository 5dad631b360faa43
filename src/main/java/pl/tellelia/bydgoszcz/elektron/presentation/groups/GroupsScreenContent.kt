package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.`ComposableSingletons$AnnouncementsScreenKt` as Singletons

/**
 * The announcements list's head: the search field, the all/favourites filter and, with
 * favourites, the button that asks (through [confirmClear]) to remove them all.
 */
@Suppress("UNCHECKED_CAST")
class GroupsScreenContent(
    private val model: AnnouncementsViewModel,
    private val confirmClear: MutableState<*>,
    private val state: MutableState<AnnouncementsViewModel.State>,
    private val classId: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Read once, so the field, the chips and the clear-all button all draw from the same
        // snapshot of the state.
        val current = state.value
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The clear icon is there only while the query is non-empty, and tapping it sets the
            // query to "".
            OutlinedTextField(
                value = current.query,
                onValueChange = model::setQuery,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = Singletons.lambda_10 as @Composable () -> Unit,
                leadingIcon = Singletons.lambda_11 as @Composable () -> Unit,
                trailingIcon = if (current.query.isEmpty()) null else {
                    { IconButton(onClick = { model.setQuery("") }, content = Singletons.lambda_12 as @Composable () -> Unit) }
                },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                FilterChip(
                    selected = !current.favoritesOnly,
                    onClick = { model.setFavoritesOnly(false) },
                    label = Singletons.lambda_6 as @Composable () -> Unit,
                )
                // Keyed on [state], so the favourites label is built again only when a different
                // state holder is passed in.
                val favourites = remember(state) { GroupsScreenSlot(state, 2) }
                FilterChip(
                    selected = current.favoritesOnly,
                    onClick = { model.setFavoritesOnly(true) },
                    label = rememberComposableLambda(-1490188519, true, favourites).asContent(),
                )
                // Takes the free width, which pushes the clear-all button to the row's end.
                Spacer(Modifier.weight(1f))
                // Shown only in the favourites view with at least one favourite. It deletes
                // nothing itself: it sets [confirmClear] to true and leaves the asking to its
                // reader.
                if (current.favoritesOnly && current.favoriteCount > 0) {
                    IconButton(
                        onClick = { (confirmClear as MutableState<Any?>).value = true },
                        content = Singletons.lambda_5 as @Composable () -> Unit,
                    )
                }
            }
        }
    }
}
