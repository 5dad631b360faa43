/*
 * Draws several parts of the settings and timetable screens from one Function3 class whose classId
 * picks which body runs. Each constructor fixes which captured values go into the five slots, and
 * each branch casts those slots back to the types it needs. invoke(p1) wraps the class in a
 * remembered composable lambda and calls it with the current composer, and that call lands in
 * invoke(p1, p2, p3). Every branch except 3 runs the usual skip check before drawing. Every branch
 * caches its click and change handlers in the composer's remembered slots, so a handler is rebuilt
 * only when its keys change.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.EventAvailable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import java.time.format.DateTimeFormatter
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.common.bottomDestinationsForTransit
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.`ComposableSingletons$LessonNotesLibraryKt`
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNoteAction
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import kotlin.jvm.functions.Function3

/**
 * A composable lambda body whose classId picks the branch. p1 is the caller's scope, p2 the
 * Composer and p3 the changed-flags integer. The four Any? slots mean something different in each
 * branch, and each branch casts them on every pass, so a value of the wrong type fails with a
 * ClassCastException while composing.
 */
@Suppress("UNCHECKED_CAST")
class HomeSectionLambda(
    val classId:
        Int,
    val choosing:
        State<*>,
    val shown:
        Any?,
    val current:
        Any?,
    val cards:
        Any?,
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Fixes classId at 3, the empty-state panel. choosing holds the list whose emptiness sets the
     * layout, shown is the loaded flag, current the load error text and cards a Boolean flag.
     */
    constructor(
        choosing: MutableState<*>,
        shown: MutableState<*>,
        current: MutableState<*>,
        cards: MutableState<*>,
    ) : this(3, choosing, shown, current, cards)

    /**
     * Stores the view model in the shown slot. Branch 2 casts it to SettingsViewModel and the else
     * branch casts it to TransitViewModel, so classId must match the model's type.
     */
    constructor(
        model: ViewModel,
        choosing: State<*>,
        current: State<*>,
        cards: Any?,
        classId: Int,
    ) : this(classId, choosing, model, current, cards)

    /**
     * The caller supplies classId, so this form serves any branch whose captures are a state and
     * three free values.
     */
    constructor(
        choosing: State<*>,
        shown: Any?,
        current: Any?,
        cards: Any?,
        classId: Int,
    ) : this(classId, choosing, shown, current, cards)

    /**
     * Fixes classId at 1, the update section. shown carries the settings state, current the
     * SettingsViewModel and cards the update-status state.
     */
    constructor(
        state: SettingsViewModel.State,
        model: SettingsViewModel,
        choosing: MutableState<*>,
        cards: State<*>,
    ) : this(1, choosing, state, model, cards)

    /**
     * Runs the body in its own restart group, the way the runtime runs a composable lambda; the
     * argument is the caller's scope (a column, or a lazy item for classId 3).
     */
    @Composable
    operator fun invoke(p1: Any?) {
        // The fixed key and tracked=true let the runtime keep this lambda in the same slot across
        // recompositions. The changed argument is 0, and 0 and 0x11 gives 0, not 16, so the skip
        // check in the branches never fires on this path and the body always runs.
        rememberComposableLambda(-1650617413, true, this).invoke(p1, currentComposer, 0)
    }

    // Each classId selects one of the merged composable lambda bodies.
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // Branches 0, 1, 2, 4 and else share the same skip test. The body is skipped only when the
        // flags have bit 0x10 set and bit 0x01 clear, and the composer reports that skipping is
        // allowed. For example, p3 = 16 gives 16 and may skip, while p3 = 17 gives 17 and runs.
        when (classId) {
            0 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                invokeContent(composer, 0) {
                    // The value row's extra line of text is set only for StartScreen.SMART. For
                    // every other start screen it is null.
                    val s = if ((current as StartScreen) == StartScreen.SMART) {
                        "W godzinach lekcji plan, poza nimi strona g\u0142\u00f3wna"
                    } else {
                        null
                    }
                    val impl = currentComposer
                    // The toggle action has no remember key, so it is built once for this slot.
                    // Later recompositions reuse it as long as the group stays in place.
                    impl.startReplaceGroup(-323714356)
                    var rememberedValue = impl.rememberedValue()
                    if (rememberedValue == Composer.Companion.Empty) {
                        rememberedValue = SettingsToggleAction(choosing as MutableState<*>, 7)
                        impl.updateRememberedValue(rememberedValue)
                    }
                    impl.endReplaceGroup()
                    // Here shown must already be the start-screen label as a String. The row's
                    // click runs the remembered toggle on the choosing state.
                    ValueRow(
                        "Ekran startowy",
                        shown as String,
                        s,
                        true,
                        rememberedValue as Function0<Unit>,
                    )
                    // cards is called as a composable after the divider, so whatever it draws
                    // appears below the start-screen row in the same content block.
                    RowDivider()
                    (cards as @Composable () -> Unit)()
                }
            }

            1 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                invokeContent(composer, 0) {
                    // The channel row shows the label of the current update channel from the
                    // settings state held in shown.
                    val s = (shown as SettingsViewModel.State).updateChannel.label
                    val impl = currentComposer
                    impl.startReplaceGroup(-1085425152)
                    var rememberedValue = impl.rememberedValue()
                    if (rememberedValue == Composer.Companion.Empty) {
                        rememberedValue = SettingsToggleAction(choosing as MutableState<*>, 18)
                        impl.updateRememberedValue(rememberedValue)
                    }
                    impl.endReplaceGroup()
                    ValueRow(
                        "Kana\u0142",
                        s,
                        null,
                        true,
                        rememberedValue as Function0<Unit>,
                    )
                    RowDivider()
                    RowDivider()

                    val updateStatus = cards as State<*>

                    // The check button is disabled only while the status is Checking. Idle,
                    // UpToDate, Failed and Available all leave it enabled.
                    val z = updateStatus.value != SettingsViewModel.UpdateStatus.Checking
                    impl.startReplaceGroup(-1085419451)
                    val model = current as SettingsViewModel
                    // The action is rebuilt when a different SettingsViewModel instance arrives,
                    // so the button never calls a model that has been replaced.
                    val changedInstance = impl.changedInstance(model)
                    var rememberedValue2 = impl.rememberedValue()
                    if (changedInstance || rememberedValue2 == Composer.Companion.Empty) {
                        rememberedValue2 = SettingsViewModelAction(model, 10)
                        impl.updateRememberedValue(rememberedValue2)
                    }
                    val function0 = rememberedValue2 as Function0<Unit>
                    impl.endReplaceGroup()

                    ActionRow("Sprawdź aktualizacje", enabled = z, onClick = function0)

                    // updateStatus.value is read a second time here, so this block sees the latest
                    // status. Each case opens its own replace group with its own key, which keeps
                    // the slots of one status apart from those of another. Idle opens an empty
                    // group so the group structure matches the other cases.
                    when (val status = updateStatus.value) {
                        SettingsViewModel.UpdateStatus.Idle -> {
                            impl.startReplaceGroup(-1085415574)
                            impl.endReplaceGroup()
                        }

                        SettingsViewModel.UpdateStatus.Checking -> {
                            impl.startReplaceGroup(-1085413634)
                            UpdateNote("Sprawdzam\u2026")
                            impl.endReplaceGroup()
                        }

                        SettingsViewModel.UpdateStatus.UpToDate -> {
                            impl.startReplaceGroup(-1085411032)
                            UpdateNote(
                                "Masz najnowsz\u0105 wersj\u0119 (" + installedVersion() + ").",
                            )
                            impl.endReplaceGroup()
                        }

                        SettingsViewModel.UpdateStatus.Failed -> {
                            impl.startReplaceGroup(-1085407191)
                            UpdateNote(
                                "Nie uda\u0142o si\u0119 sprawdzi\u0107 - brak po\u0142\u0105czenia z GitHubem.",
                            )
                            impl.endReplaceGroup()
                        }

                        is SettingsViewModel.UpdateStatus.Available -> {
                            // This case alone also places a padded box that gives the update to
                            // UpdateActions with a null second argument.
                            impl.startReplaceGroup(712247106)
                            UpdateNote(
                                "Dost\u0119pna wersja " + status.update.versionName + ".",
                            )
                            // 16 dp left and right, 0 top and 12 bottom.
                            // Inlined Box layout node holding the update actions.
                            Box(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp)) {
                                UpdateActions(status.update, null)
                            }
                            impl.endReplaceGroup()
                        }
                    }
                }
            }

            2 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                invokeContent(composer, 0) {
                    // Here choosing is a State holding SettingsViewModel.State and current is a
                    // State holding TransitViewModel.Settings. Both values are read during
                    // composition, so a change to either recomposes this body.
                    val startScreen =
                        (choosing.value as SettingsViewModel.State).startScreen
                    val transitSettings = current as State<*>
                    val visible =
                        (transitSettings.value as TransitViewModel.Settings).preferences.visible
                    val impl = currentComposer
                    impl.startReplaceGroup(-1159330864)
                    val model = shown as SettingsViewModel
                    val changedInstance = impl.changedInstance(model)
                    var rememberedValue = impl.rememberedValue()
                    // The start-screen callback is keyed on the SettingsViewModel instance. A new
                    // model gets a new callback that forwards to setStartScreen.
                    if (changedInstance || rememberedValue == Composer.Companion.Empty) {
                        rememberedValue = fun(screen: StartScreen) { model.setStartScreen(screen) }
                        impl.updateRememberedValue(rememberedValue)
                    }
                    impl.endReplaceGroup()
                    HomeSection(
                        startScreen,
                        visible,
                        rememberedValue as Function1<StartScreen, Unit>,
                    ) {
                        // The dashboard content gets both view models and both states. cards must
                        // hold the TransitViewModel in this branch.
                        DashboardCards(
                            model,
                            cards as TransitViewModel,
                            choosing,
                            transitSettings,
                        )
                    }
                }
            }

            3 -> {
                // This branch hands p2 and p3 straight to invokeContent and does no skip check of
                // its own.
                invokeContent(p2, p3) {
                    val lazyItem = p1 as LazyItemScope
                    // An empty list makes the panel fill the lazy list's full height and width, so
                    // the message sits in the middle of the screen. A non-empty list gives a
                    // full-width box with 32 dp of vertical padding.
                    val modifier = if ((choosing.value as List<*>).isEmpty()) {
                        with(lazyItem) { Modifier.fillParentMaxHeight().fillParentMaxWidth() }
                    } else {
                        Modifier.fillMaxWidth().padding(vertical = 32.dp)
                    }

                    // Inlined Box layout node with a centered Column inside.
                    Box(modifier, contentAlignment = Alignment.Center) {
                        Column(
                            Modifier,
                            Arrangement.Top,
                            Alignment.Companion.CenterHorizontally,
                        ) {
                            val eventAvailable = Icons.Rounded.EventAvailable
                            val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
                            Icon(
                                eventAvailable,
                                null,
                                Modifier.size(48.dp),
                                onSurfaceVariant,
                            )
                            Spacer(Modifier.size(12.dp))
                            val loaded = shown as MutableState<*>
                            val loadError = current as MutableState<*>
                            // The success title needs both conditions: loaded is true and the
                            // error is null. Loaded but with an error, or not loaded at all, shows
                            // the other title.
                            val title = if ((loaded.value as Boolean) && loadError.value as String? == null) {
                                "Brak zast\u0119pstw"
                            } else {
                                "Brak potwierdzonych danych"
                            }
                            Text(title, style = MaterialTheme.typography.titleMedium)
                            // The message runs the same test as the title and then checks three
                            // cases in order. The cards flag comes first, then a non-empty list,
                            // and last the class-wide text. For example, loaded, no error, flag
                            // false and an empty list gives the class-wide message. Any failed
                            // test gives the retry message.
                            val message = if ((loaded.value as Boolean) && loadError.value as String? == null) {
                                if ((cards as MutableState<*>).value as Boolean) {
                                    "Dzisiejsze zast\u0119pstwa, kt\u00f3re ju\u017c min\u0119\u0142y, s\u0105 w planie lekcji."
                                } else if (!(choosing.value as List<*>).isEmpty()) {
                                    "Dla Twoich grup nie ma zaplanowanych zmian."
                                } else {
                                    "Dla Twojej klasy nie ma zaplanowanych zmian."
                                }
                            } else {
                                "Nie uda\u0142o si\u0119 potwierdzi\u0107 braku zmian. Poci\u0105gnij w d\u00f3\u0142, aby spr\u00f3bowa\u0107 ponownie."
                            }
                            Text(
                                message,
                                Modifier.padding(horizontal = 32.dp),
                                MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            }

            4 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                invokeContent(composer, 0) {
                    // Inlined Column layout node of the note card.
                    val modifier = Modifier.padding(14.dp)
                    Column(
                        modifier,
                        Arrangement.spacedBy(6.dp),
                        Alignment.Companion.Start,
                    ) {
                        // Here shown must be a LessonNote. The card shows the note's date, lesson
                        // number, subject and text.
                        val note = shown as LessonNote
                        // The pattern writes the day without padding and the month with two
                        // digits. Day 5 of month 3 comes out as "5.03." and then the year,
                        // followed by a middle dot and, for lesson 3, "3. lekcja".
                        val heading = note.date.format(DateTimeFormatter.ofPattern("d.MM.yyyy")) + " \u00b7 " +
                            note.number + ". lekcja"
                        Text(heading, style = MaterialTheme.typography.titleMedium)
                        Text(note.subject, style = MaterialTheme.typography.bodySmall)
                        // Only the note body sits inside SelectionContainer, so the user can
                        // select and copy that text but not the heading or subject.
                        SelectionContainer {
                            Text(note.text, style = MaterialTheme.typography.bodyMedium)
                        }

                        // Inlined Row layout node with the card buttons.
                        Row(
                            Modifier,
                            Arrangement.Start,
                            Alignment.Companion.Top,
                        ) {
                            val impl = currentComposer
                            impl.startReplaceGroup(1085966594)
                            val onOpen = current as Function0<*>
                            // The open action is rebuilt when the onOpen callback changes by
                            // equality, or when the Context or note is a different instance. All
                            // three are passed to LessonNoteAction.
                            val changed = impl.changed(onOpen)
                            val context = cards as Context
                            val invalid = changed or impl.changedInstance(context) or impl.changedInstance(note)
                            var rememberedValue = impl.rememberedValue()
                            if (invalid || rememberedValue == Composer.Companion.Empty) {
                                rememberedValue = LessonNoteAction(onOpen, context, note, 0)
                                impl.updateRememberedValue(rememberedValue)
                            }
                            impl.endReplaceGroup()
                            TextButton(
                                rememberedValue as Function0<Unit>,
                                content = `ComposableSingletons$LessonNotesLibraryKt`.lambda_3,
                            )
                            impl.startReplaceGroup(1085983370)
                            val changedInstance = impl.changedInstance(note)
                            var rememberedValue2 = impl.rememberedValue()
                            if (changedInstance || rememberedValue2 == Composer.Companion.Empty) {
                                // The second button writes this note into the choosing state. The
                                // lambda is keyed on the note instance, so each card writes its
                                // own note.
                                rememberedValue2 = { (choosing as MutableState<Any?>).value = note }
                                impl.updateRememberedValue(rememberedValue2)
                            }
                            impl.endReplaceGroup()
                            TextButton(
                                rememberedValue2 as Function0<Unit>,
                                content = `ComposableSingletons$LessonNotesLibraryKt`.lambda_4,
                            )
                        }
                    }
                }
            }

            else -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                invokeContent(composer, 0) {
                    val impl = currentComposer
                    impl.startReplaceGroup(-1083541562)
                    // Only destinations whose route is neither "settings" nor "transit" get a
                    // switch. Those two are left out of the list the user can toggle.
                    val destinations = bottomDestinationsForTransit(emptyList(), true)
                    val toggleable = ArrayList<Any?>()
                    for (item in destinations) {
                        val destination = item as BottomDestination
                        if (destination.route != "settings" && destination.route != "transit") {
                            toggleable.add(item)
                        }
                    }
                    // A divider goes before every row except the first. Three toggleable tabs give
                    // two dividers.
                    toggleable.forEachIndexed { index, item ->
                        val destination = item as BottomDestination
                        impl.startReplaceGroup(-1083540284)
                        if (index > 0) {
                            RowDivider()
                        }
                        impl.endReplaceGroup()
                        // A tab's switch is on when its route is missing from hiddenTabs in the
                        // transit preferences.
                        val checked =
                            !(choosing.value as TransitViewModel.Settings).preferences.hiddenTabs.contains(destination.route)
                        // Switches are enabled only when the settings are ready, have not failed,
                        // and the Boolean state in current is false.
                        val enabled = (choosing.value as TransitViewModel.Settings).ready &&
                            !(choosing.value as TransitViewModel.Settings).failed &&
                            !((current as State<*>).value as Boolean)
                        impl.startReplaceGroup(-1057253142)
                        val model = shown as TransitViewModel
                        // The callback is rebuilt when the TransitViewModel instance changes or
                        // the destination changes by equality. It forwards the route and the new
                        // visibility to setTabVisible.
                        val invalid = impl.changedInstance(model) or impl.changed(destination)
                        var rememberedValue = impl.rememberedValue()
                        if (invalid || rememberedValue == Composer.Companion.Empty) {
                            rememberedValue = fun(visible: Boolean) { model.setTabVisible(destination.route, visible) }
                            impl.updateRememberedValue(rememberedValue)
                        }
                        val function1 = rememberedValue as Function1<Boolean, Unit>
                        impl.endReplaceGroup()
                        SwitchRow(destination.label, checked, enabled, null, function1)
                    }
                    // This closes the group opened before the loop. That one group contains all
                    // the per-row groups, so the number of rows can change between recompositions.
                    impl.endReplaceGroup()
                    impl.startReplaceGroup(-1083527834)
                    // The failure text is shown under the switches whenever the settings report
                    // failed, even when ready is also true.
                    if ((choosing.value as TransitViewModel.Settings).failed) {
                        Text(
                            "Nie uda\u0142o si\u0119 odczyta\u0107 ustawie\u0144 paska.",
                            Modifier.padding(16.dp), MaterialTheme.colorScheme.error,
                        )
                    }
                    impl.endReplaceGroup()
                    // cards holds a nullable String state here. A non-null value is shown as
                    // error-coloured text below everything else, and null shows nothing.
                    val value = (cards as State<*>).value as String?
                    if (value != null) {
                        Text(
                            value, Modifier.padding(16.dp), MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
        }
    }
}
