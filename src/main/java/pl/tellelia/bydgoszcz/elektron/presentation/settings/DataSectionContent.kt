/*
 * Supplies the composable bodies for several screens behind one Function3: a caller builds an
 * instance with a shared MutableState and a classId, and the runtime later calls invoke with a
 * receiver scope, the Composer and a changed-flags number. invoke chooses a branch by classId, and
 * any value outside 0 to 13 falls to the last branch. Each branch casts the state's value to the
 * type it expects, may skip when the flags and the composer allow it, keeps its click handlers in
 * the composer's slot table, and emits its UI through invokeContent. Blocks 0, 9, 10 and 11 pass
 * callbacks built around the state; the other blocks only read it to choose texts.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Campaign
import androidx.compose.material.icons.rounded.EventBusy
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.SectionTitle
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent
import pl.tellelia.bydgoszcz.elektron.presentation.common.isExpanded
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreen
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenStateReset
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.navigation.awaitPointerEventsForever
import pl.tellelia.bydgoszcz.elektron.presentation.subjects.ColorChoice
import pl.tellelia.bydgoszcz.elektron.presentation.subjects.SubjectsScreen

/** Composable content blocks of several screens; [classId] selects the block to render. */
@Suppress("UNCHECKED_CAST")
class DataSectionContent(
    /** State read (and for some blocks written) by the selected content block. */
    @JvmField val confirmReset: MutableState<*>,
    @JvmField val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Runs the selected block in its own restart group, the way the runtime runs a composable
     * lambda; the argument is the caller's scope (block 13 draws in a row).
     */
    @Composable
    operator fun invoke(receiver: Any?) {
        // The composer is passed in with changed flags of 0, so on this path the skip checks below
        // never match. For most blocks, 0 and 0x11 gives 0, not 16. For block 13, 0 becomes 2 or 4
        // after the scope check, and neither 2 and 0x13 nor 4 and 0x13 equals 18. The selected
        // block therefore always runs its body when entered here.
        rememberComposableLambda(-1400913487, true, this).invoke(receiver, currentComposer, 0)
    }

    /**
     * Every branch returns Unit. Every branch casts composerArg to Composer and changedArg to
     * Number, so other argument types fail with a ClassCastException before anything is drawn.
     * Blocks that read a view-model State use a checked cast on state.value, so a state holding a
     * different type also fails at composition.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Default button text shared by blocks 3, 4 and 13; each of them replaces it only in the
        // cases its own condition picks.
        var label = "Pokaż więcej"
        val companion = Modifier
        // Composer.Empty is the marker rememberedValue returns for a slot that has never been
        // filled; each remember step below compares against it with ===.
        val empty = Composer.Empty
        val state = confirmReset
        when (classId) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Skips only when the flags have 0x10 set and 0x01 clear and the composer is
                // skipping. For example, 16 and 0x11 is 16, which may skip, while 17 and 0x11 is
                // 17, which always runs.
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val impl = composer
                // The remembered value is not keyed on the state, so the handler is built on the
                // first composition of this slot and reused as long as the slot stays in place.
                impl.startReplaceGroup(18973733)
                var remembered = impl.rememberedValue()
                if (remembered === empty) {
                    remembered = SettingsToggleAction(state, 14)
                    impl.updateRememberedValue(remembered)
                }
                val onClick = remembered as Function0<*>
                impl.endReplaceGroup()
                invokeContent(composer, 0) {
                    // The row is marked destructive, and its click calls the remembered handler
                    // rather than building a new lambda on each recomposition.
                    ActionRow("Wyczyść dane podręczne", destructive = true, onClick = { onClick() })
                }
                return Unit
            }
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The query is trimmed before it is quoted, so a query of "  bus " is shown as
                // „bus” inside the no-results message.
                val text = "Brak wyników dla „" +
                    (state.value as AnnouncementsViewModel.State).query.trim() +
                    "” w pobranych ogłoszeniach."
                invokeContent(composer, 0) {
                    // Centred, full-width text with 16.dp of vertical padding in the
                    // on-surface-variant colour.
                    Text(text, Modifier.fillMaxWidth().padding(vertical = 16.dp), MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
                }
                return Unit
            }
            2 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val companion1 = Modifier
                // One value serves as both the icon size and the vertical padding of the box, so
                // changing it moves both together.
                val iconSize = 48f
                val impl = composer
                invokeContent(composer, 0) {
                    // Outer box centring a column with the empty-state icon and texts
                    Box(companion1.fillMaxWidth().padding(vertical = iconSize.dp), contentAlignment = Alignment.Center) {
                        val horizontal = Alignment.CenterHorizontally
                        Column(horizontalAlignment = horizontal) {
                            Icon(Icons.Rounded.Campaign, null, companion1.size(iconSize.dp), MaterialTheme.colorScheme.onSurfaceVariant)
                            Spacer(companion1.size(12.dp))
                            // The favourites-only flag wins over offline: when both are true, the
                            // favourites title is shown; when neither is true, the generic title
                            // is used.
                            val title = if ((state.value as AnnouncementsViewModel.State).favoritesOnly) "Brak ulubionych ogłoszeń" else if ((state.value as AnnouncementsViewModel.State).offline) "Brak zapisanych ogłoszeń" else "Brak ogłoszeń"
                            Text(title, style = MaterialTheme.typography.titleMedium)
                            // The replace group wraps the optional hint so the slot layout stays
                            // consistent whether or not the hint is emitted.
                            impl.startReplaceGroup(-1087361640)
                            // The hint about tapping the bookmark appears only in favourites-only
                            // mode, below the title with 8.dp of top padding.
                            if ((state.value as AnnouncementsViewModel.State).favoritesOnly) {
                                Text("Dotknij zakładki przy ogłoszeniu, aby je tutaj zapisać.", companion1.padding(top = 8.dp), MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
                            }
                            impl.endReplaceGroup()
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The checks run in priority order. A load-more error gives the retry text;
                // otherwise a non-blank query gives the search-older text; otherwise the default
                // label stays. A query of only spaces counts as blank and keeps the default.
                if ((state.value as AnnouncementsViewModel.State).loadMoreError) {
                    label = "Spróbuj ponownie"
                } else if (!(state.value as AnnouncementsViewModel.State).query.isBlank()) {
                    label = "Szukaj w starszych ogłoszeniach"
                }
                invokeContent(composer, 0) {
                    Text(label)
                }
                return Unit
            }
            4 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The state is cast unchecked to MutableState<Boolean> for isExpanded. Its result
                // chooses "Zwiń"; otherwise the default label is shown.
                val text = if (isExpanded(state as MutableState<Boolean>)) "Zwiń" else label
                invokeContent(composer, 0) {
                    Text(text)
                }
                return Unit
            }
            5 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A non-null String in the state selects the failure message that offers a retry.
                // Null selects the message that there are no upcoming connections.
                val text = if ((state.value as String?) != null) "Nie udało się sprawdzić połączeń. Dotknij tutaj, aby ponowić." else "Brak nadchodzących połączeń. Dotknij tutaj, aby sprawdzić więcej."
                invokeContent(composer, 0) {
                    Text(text, companion.padding(16.dp))
                }
                return Unit
            }
            6 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The title carries a count only when the list is non-empty. Three upcoming
                // substitutions give "Zastępstwa (3)", and an empty list gives plain "Zastępstwa".
                val text = if ((state.value as DashboardViewModel.State).upcomingSubstitutions.isEmpty()) "Zastępstwa" else "Zastępstwa (" + (state.value as DashboardViewModel.State).upcomingSubstitutions.size + ")"
                invokeContent(composer, 0) {
                    SectionTitle(text, Icons.Rounded.EventBusy)
                }
                return Unit
            }
            7 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Only the FAILED status switches the button to the skip text; every other status
                // shows "Dalej".
                val text = if ((state.value as GroupsViewModel.State).status == GroupsViewModel.Status.FAILED) "Pomiń na razie" else "Dalej"
                invokeContent(composer, 0) {
                    Text(text, style = MaterialTheme.typography.titleMedium)
                }
                return Unit
            }
            8 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A true state shows the single-group wording and false shows the multi-group
                // wording, so the text names the mode the tap would switch to.
                val text = if (state.value as Boolean) "Wybieraj jedną grupę" else "Wybierz kilka grup"
                invokeContent(composer, 0) {
                    Text(text)
                }
                return Unit
            }
            9 -> {
                val composer = composerArg as Composer
                // Unlike most blocks, this one has no skip check, so its body runs on every
                // invocation.
                val impl = composer
                impl.startReplaceGroup(-1893020577)
                var remembered = impl.rememberedValue()
                if (remembered === empty) {
                    // The pointer handler is built once per slot and not keyed on anything.
                    // Together with the Unit key of pointerInput, the same handler stays attached
                    // across recompositions and the input block is not restarted.
                    remembered = PointerInputEventHandler { awaitPointerEventsForever() }
                    impl.updateRememberedValue(remembered)
                }
                val pointerBlock = remembered as PointerInputEventHandler
                impl.endReplaceGroup()
                invokeContent(composer, 0) {
                    // Full-size box that consumes pointer input behind the overlay
                    Box(Modifier.fillMaxSize().pointerInput(Unit, pointerBlock)) {
                        impl.startReplaceGroup(2032626553)
                        // The done callback is rebuilt whenever the composer reports the state
                        // object as changed, so it always wraps the current state. The first
                        // composition builds it through the Empty check.
                        val stateChanged = impl.changed(state)
                        var rememberedDone = impl.rememberedValue()
                        if (stateChanged || rememberedDone === empty) {
                            rememberedDone = GroupsScreenStateReset(state, 12)
                            impl.updateRememberedValue(rememberedDone)
                        }
                        val onDone = rememberedDone as Function0<*>
                        impl.endReplaceGroup()
                        // GroupsScreen gets false as its first argument, and its completion calls
                        // the remembered callback.
                        GroupsScreen(false, { onDone() })
                    }
                }
                return Unit
            }
            10 -> {
                val composer = composerArg as Composer
                // Mirrors block 9: there is no skip check, the same kind of pointer-blocking box
                // is used, and only the replace-group keys, the callback built around the state
                // and the hosted screen differ.
                val impl = composer
                impl.startReplaceGroup(-1893002817)
                var remembered = impl.rememberedValue()
                if (remembered === empty) {
                    remembered = PointerInputEventHandler { awaitPointerEventsForever() }
                    impl.updateRememberedValue(remembered)
                }
                val pointerBlock = remembered as PointerInputEventHandler
                impl.endReplaceGroup()
                invokeContent(composer, 0) {
                    // Full-size box that consumes pointer input behind the overlay
                    Box(Modifier.fillMaxSize().pointerInput(Unit, pointerBlock)) {
                        impl.startReplaceGroup(2032643707)
                        val stateChanged = impl.changed(state)
                        var rememberedDone = impl.rememberedValue()
                        if (stateChanged || rememberedDone === empty) {
                            rememberedDone = GroupsScreenStateReset(state, 13)
                            impl.updateRememberedValue(rememberedDone)
                        }
                        val onDone = rememberedDone as Function0<*>
                        impl.endReplaceGroup()
                        // SubjectsScreen receives the remembered callback as its only argument.
                        SubjectsScreen({ onDone() })
                    }
                }
                return Unit
            }
            11 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A null Long in the state means no colour is chosen; in that case the "Bez
                // koloru" entry is drawn as selected.
                val noColor = state.value as Long? == null
                val impl = composer
                impl.startReplaceGroup(-1565214865)
                val stateChanged = impl.changed(state)
                var rememberedClear = impl.rememberedValue()
                if (stateChanged || rememberedClear === empty) {
                    // Keyed on the state object like the overlay callbacks, and handed to the
                    // no-colour choice as its click action.
                    rememberedClear = SettingsToggleAction(state, 25)
                    impl.updateRememberedValue(rememberedClear)
                }
                val onClearColor = rememberedClear as Function0<*>
                impl.endReplaceGroup()
                invokeContent(composer, 0) {
                    ColorChoice(null, noColor, "Bez koloru", { onClearColor() })
                }
                // One ColorChoice is emitted per palette entry, in palette order, after the
                // no-colour entry. Each entry is assignable to Long?, and an entry is selected
                // only when the state holds an equal non-null value.
                SubjectStyles.PALETTE.forEachIndexed { index, argb ->
                    // Falls back to the 1-based position when a colour has no name
                    val name = SubjectStyles.COLOR_NAMES.getOrNull(index) ?: (index + 1).toString()
                    val colorLabel = "Kolor " + name
                    val color: Long? = argb
                    val selected = state.value as Long?
                    val isSelected = selected != null && selected == argb
                    // Each palette entry opens a replace group with the same key. The groups are
                    // told apart by their position in the loop, so reordering the palette re-keys
                    // the remembered handlers.
                    impl.startReplaceGroup(1496892363)
                    // The handler is rebuilt when either the state object or this entry's colour
                    // changes. Combining the two checks with a non-short-circuit or makes sure
                    // both checks are always recorded.
                    val inputsChanged = impl.changed(state) or impl.changed(argb)
                    var rememberedSelect = impl.rememberedValue()
                    if (inputsChanged || rememberedSelect === empty) {
                        // Selecting a colour writes that entry's value straight into the shared
                        // state, which the "Bez koloru" entry and every isSelected check then read
                        // on the next recomposition.
                        rememberedSelect = { (state as MutableState<Any?>).value = argb }
                        impl.updateRememberedValue(rememberedSelect)
                    }
                    val onSelect = rememberedSelect as Function0<*>
                    impl.endReplaceGroup()
                    invokeContent(composer, 0) {
                        ColorChoice(color, isSelected, colorLabel, { onSelect() })
                    }
                }
                return Unit
            }
            12 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A true state shows the saving-in-progress text and false shows "Zapisz".
                val text = if (state.value as Boolean) "Zapisuję…" else "Zapisz"
                invokeContent(composer, 0) {
                    Text(text)
                }
                return Unit
            }
            13 -> {
                val scope = receiver as RowScope
                val composer = composerArg as Composer
                // This block takes a row scope as its receiver, so its changed flags also describe
                // that scope.
                var changed = (changedArg as Number).toInt()
                // When bits 1 and 2 are both clear, the scope's state is unknown, so it is
                // compared: 4 if the scope changed, 2 if not. Starting from 16 with an unchanged
                // scope gives 18.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                // Skips only when the scope is marked unchanged, 0x10 is set and 0x01 is clear.
                // For example, 18 and 0x13 is 18, which may skip, while 20 and 0x13 is 16, so a
                // changed scope always runs.
                if ((changed and 0x13) == 18) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The same Boolean drives both the spinner and the text. While loading, the text
                // becomes "Wczytywanie…"; otherwise it falls back to the default label.
                val loading = state.value as Boolean
                val text = if (state.value as Boolean) "Wczytywanie…" else label
                invokeContent(composer, 0) {
                    with(scope) {
                        // The spinner is animated in and out inside the row, with 8.dp of end
                        // padding, so it sits before the text without shifting the row's
                        // alignment.
                        AnimatedVisibility(loading) {
                            CircularProgressIndicator(Modifier.padding(end = 8.dp).size(16.dp), strokeWidth = 2.dp)
                        }
                    }
                    Text(text)
                }
                return Unit
            }
            else -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A true state selects the long message warning that the planner is slow and
                // checking every stop may take up to a minute. False shows the short searching
                // text.
                val text = if (state.value as Boolean) "Planer odpowiada wolniej niż zwykle - sprawdzanie wszystkich przystanków może potrwać do minuty." else "Szukam połączeń…"
                invokeContent(composer, 0) {
                    // A left-aligned column with 6.dp between the full-width progress bar and the
                    // small status text below it.
                    Column(companion, Arrangement.spacedBy(6.dp), Alignment.Start) {
                        LinearProgressIndicator(Modifier.fillMaxWidth())
                        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    }
                }
                return Unit
            }
        }
    }
}
