package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.collection.`IntListKt$$ExternalSyntheticOutline0`
import androidx.compose.animation.CrossfadeKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextAlign
import coil.util.DrawableUtils
import kotlin.ResultKt
import kotlin.text.CharsKt
import okio.Options
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.UiKt
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenKt
import pl.tellelia.bydgoszcz.elektron.presentation.groups.`GroupsScreenKt$$ExternalSyntheticLambda3`
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.navigation.`ElektronNavHostKt$ElektronNavHost$10$6$1$1`
import pl.tellelia.bydgoszcz.elektron.presentation.navigation.`ElektronNavHostKt$ElektronNavHost$10$9$1$1`
import pl.tellelia.bydgoszcz.elektron.presentation.transit.`ComposableSingletons$TransitScreenKt`
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitScreenKt

/** Composable content blocks of several screens; [classId] selects the block to render. */
class DataSectionContent(
    /** State read (and for some blocks written) by the selected content block. */
    @JvmField val confirmReset: MutableState<*>,
    @JvmField val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Every branch returns Unit. All branches except 9 and 10 can skip their body when Compose
     * reports no change.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        var label = "Pokaż więcej"
        val companion = Modifier
        val empty = Composer.Empty
        val state = confirmReset
        when (classId) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Compose change bits: 0x11 == 16 means no forced recomposition and no parameter
                // known to have changed. Only then may the body be skipped, and only if the
                // composer is skipping.
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val impl = composer as ComposerImpl
                // The lambda is remembered once with no keys, so it is built on first composition
                // and reused afterwards. It captures the same state instance every time.
                impl.startReplaceGroup(18973733)
                var remembered = impl.rememberedValue()
                if (remembered === empty) {
                    remembered = `SettingsPagesKt$$ExternalSyntheticLambda4`(state, 14)
                    impl.updateRememberedValue(remembered)
                }
                val onClick = remembered as Function0<*>
                // Closes the replace group opened above. Every startReplaceGroup must be matched
                // by end(false) before the next sibling is emitted.
                impl.end(false)
                Options.Companion.ActionRow("Wyczyść dane podręczne", true, false, false, null, false, onClick, impl, 1572918, 60)
                return Unit
            }
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The query is trimmed only for display. A query of "  abc " shows as „abc”.
                val text = `IntListKt$$ExternalSyntheticOutline0`.m(
                    "Brak wyników dla „",
                    (state.value as AnnouncementsViewModel.State).query.trim(),
                    "” w pobranych ogłoszeniach."
                )
                val local = TypographyKt.LocalTypography
                val impl = composer as ComposerImpl
                val bodyMedium = (impl.consume(local) as Typography).bodyMedium
                val onSurfaceVariant = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                TextKt.Text__4IGK_g(text, OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 16f, 1), onSurfaceVariant, 0L, null, null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0, null, bodyMedium, composer, 48, 0, 65016)
                return Unit
            }
            2 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val companion1 = Modifier
                val modifier = SizeKt.fillMaxWidth(companion1, 1.0f)
                val iconSize = 48f
                val paddedModifier = OffsetKt.`padding_VpY3zN4$default`(modifier, 0.0f, iconSize, 1)
                // Outer box centring a column with the empty-state icon and texts
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val impl = composer as ComposerImpl
                val compoundKeyHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalScope()
                val boxModifier = Actual_jvmKt.materializeModifier(composer, paddedModifier)
                val constructor = ComposeUiNode.Constructor
                impl.startReusableNode()
                // A new node is created only on first insertion. On recomposition the existing
                // node is reused and only its properties are updated.
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The composite key hash is written only for a new node or when it differs from
                // the stored one. This avoids redundant node updates.
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                AnchoredGroupPath.set_impl(composer, boxModifier, setModifier)
                val horizontal = Alignment.CenterHorizontally
                val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, horizontal, composer, 48)
                val columnKeyHash = impl.compoundKeyHash
                val columnLocalMap = impl.currentCompositionLocalScope()
                val columnModifier = Actual_jvmKt.materializeModifier(composer, companion1)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, columnLocalMap, setLocals)
                if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(columnKeyHash, impl, columnKeyHash, setCompositeKeyHash)
                }
                // The column's properties must be set before any child is emitted so the children
                // attach to this column.
                AnchoredGroupPath.set_impl(composer, columnModifier, setModifier)
                val campaign = DrawableUtils.getCampaign()
                val local = ColorSchemeKt.LocalColorScheme
                val impl2 = composer as ComposerImpl
                val onSurfaceVariant = (impl2.consume(local) as ColorScheme).onSurfaceVariant
                IconKt.Icon_ww6aTOc(campaign, null, SizeKt.size_3ABfNKs(companion1, iconSize), onSurfaceVariant, composer, 432, 0)
                OffsetKt.Spacer(composer, SizeKt.size_3ABfNKs(companion1, 12f))
                // Favourites take priority over offline. With both flags set, the favourites title
                // is shown.
                val title = if ((state.value as AnnouncementsViewModel.State).favoritesOnly) "Brak ulubionych ogłoszeń" else if ((state.value as AnnouncementsViewModel.State).offline) "Brak zapisanych ogłoszeń" else "Brak ogłoszeń"
                val local1 = TypographyKt.LocalTypography
                TextKt.Text__4IGK_g(title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (impl2.consume(local1) as Typography).titleMedium, composer, 0, 0, 65534)
                // The group wraps the conditional hint text. This keeps slot positions stable
                // whether favoritesOnly is true or false.
                impl.startReplaceGroup(-1087361640)
                if ((state.value as AnnouncementsViewModel.State).favoritesOnly) {
                    val bodyMedium = (impl2.consume(local1) as Typography).bodyMedium
                    val onSurfaceVariant1 = (impl2.consume(local) as ColorScheme).onSurfaceVariant
                    TextKt.Text__4IGK_g("Dotknij zakładki przy ogłoszeniu, aby je tutaj zapisać.", OffsetKt.`padding_qDBjuR0$default`(companion1, 0.0f, 8f, 0.0f, 0.0f, 13), onSurfaceVariant1, 0L, null, null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0, null, bodyMedium, composer, 54, 0, 65016)
                }
                // Closes, in order, the hint group, the column node and the box node.
                impl.end(false)
                impl.end(true)
                impl.end(true)
                return Unit
            }
            3 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A load error takes priority over an active search. A blank or whitespace-only
                // query keeps the default "Pokaż więcej" label.
                if ((state.value as AnnouncementsViewModel.State).loadMoreError) {
                    label = "Spróbuj ponownie"
                } else if (!(state.value as AnnouncementsViewModel.State).query.isBlank()) {
                    label = "Szukaj w starszych ogłoszeniach"
                }
                TextKt.Text__4IGK_g(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                return Unit
            }
            4 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Shows "Zwiń" when the helper reports the notice as expanded; otherwise it shows
                // the default "Pokaż więcej" label.
                TextKt.Text__4IGK_g(if (Options.Companion.`_access$SchoolNoticeCard$lambda$2`(state)) "Zwiń" else label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                return Unit
            }
            5 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A non-null state value is treated as an error message. Null means the lookup
                // succeeded but returned nothing.
                TextKt.Text__4IGK_g(if ((state.value as String?) != null) "Nie udało się sprawdzić połączeń. Dotknij tutaj, aby ponowić." else "Brak nadchodzących połączeń. Dotknij tutaj, aby sprawdzić więcej.", OffsetKt.padding_3ABfNKs(companion, 16f), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131068)
                return Unit
            }
            6 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The count appears only when the list is not empty. For example, 3 upcoming
                // substitutions give "Zastępstwa (3)" and none give "Zastępstwa".
                UiKt.SectionTitle(if ((state.value as DashboardViewModel.State).upcomingSubstitutions.isEmpty()) "Zastępstwa" else `IntListKt$$ExternalSyntheticOutline0`.m("Zastępstwa (", (state.value as DashboardViewModel.State).upcomingSubstitutions.size, ")"), ResultKt.getEventBusy(), null, composer, 0, 4)
                return Unit
            }
            7 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Only the FAILED status turns the action into a skip. Every other status shows
                // "Dalej".
                val text = if ((state.value as GroupsViewModel.State).status == GroupsViewModel.Status.FAILED) "Pomiń na razie" else "Dalej"
                val local = TypographyKt.LocalTypography
                TextKt.Text__4IGK_g(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((composer as ComposerImpl).consume(local) as Typography).titleMedium, composer, 0, 0, 65534)
                return Unit
            }
            8 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The text names the mode the user switches to. A true value offers single-group
                // selection.
                TextKt.Text__4IGK_g(if (state.value as Boolean) "Wybieraj jedną grupę" else "Wybierz kilka grup", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                return Unit
            }
            // This branch has no skip check and recomposes its whole body whenever it is invoked.
            9 -> {
                val composer = composerArg as Composer
                val element = SizeKt.FillWholeMaxSize
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(-1893020577)
                var remembered = impl.rememberedValue()
                if (remembered === empty) {
                    // The pointer handler is remembered with no keys, so the same handler instance
                    // is reused for the lifetime of this slot.
                    remembered = `ElektronNavHostKt$ElektronNavHost$10$6$1$1`(2, null)
                    impl.updateRememberedValue(remembered)
                }
                val pointerBlock = remembered as Function2<*, *, *>
                impl.end(false)
                // Full-size box that consumes pointer input behind the overlay
                val modifier = SuspendingPointerInputFilterKt.pointerInput(element, Unit, pointerBlock)
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val compoundKeyHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalScope()
                val boxModifier = Actual_jvmKt.materializeModifier(impl, modifier)
                val constructor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(impl, boxPolicy, ComposeUiNode.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(impl, boxModifier, ComposeUiNode.SetModifier)
                impl.startReplaceGroup(2032626553)
                // The done callback is rebuilt when the state instance changes. Otherwise it would
                // keep writing to a stale state.
                val stateChanged = impl.changed(state)
                var rememberedDone = impl.rememberedValue()
                if (stateChanged || rememberedDone === empty) {
                    rememberedDone = `GroupsScreenKt$$ExternalSyntheticLambda3`(state, 12)
                    impl.updateRememberedValue(rememberedDone)
                }
                val onDone = rememberedDone as Function0<*>
                impl.end(false)
                GroupsScreenKt.GroupsScreen(false, onDone, null, impl, 6, 4)
                // Closes the full-size box node opened above.
                impl.end(true)
                return Unit
            }
            // Mirrors branch 9, but hosts the subjects screen instead of the groups screen.
            10 -> {
                val composer = composerArg as Composer
                val element = SizeKt.FillWholeMaxSize
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(-1893002817)
                var remembered = impl.rememberedValue()
                if (remembered === empty) {
                    remembered = `ElektronNavHostKt$ElektronNavHost$10$9$1$1`(2, null)
                    impl.updateRememberedValue(remembered)
                }
                val pointerBlock = remembered as Function2<*, *, *>
                impl.end(false)
                // Full-size box that consumes pointer input behind the overlay
                val modifier = SuspendingPointerInputFilterKt.pointerInput(element, Unit, pointerBlock)
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val compoundKeyHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalScope()
                val boxModifier = Actual_jvmKt.materializeModifier(impl, modifier)
                val constructor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(impl, boxPolicy, ComposeUiNode.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(impl, boxModifier, ComposeUiNode.SetModifier)
                impl.startReplaceGroup(2032643707)
                // The callback is keyed on the state instance for the same reason as in branch 9.
                val stateChanged = impl.changed(state)
                var rememberedDone = impl.rememberedValue()
                if (stateChanged || rememberedDone === empty) {
                    rememberedDone = `GroupsScreenKt$$ExternalSyntheticLambda3`(state, 13)
                    impl.updateRememberedValue(rememberedDone)
                }
                val onDone = rememberedDone as Function0<*>
                impl.end(false)
                CharsKt.SubjectsScreen(onDone, null, impl, 0)
                impl.end(true)
                return Unit
            }
            11 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A null colour means "no colour". The first choice is selected exactly in that
                // case.
                val noColor = state.value as Long? == null
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(-1565214865)
                // The clear callback is rebuilt when the state instance changes, so it always
                // clears the current state.
                val stateChanged = impl.changed(state)
                var rememberedClear = impl.rememberedValue()
                if (stateChanged || rememberedClear === empty) {
                    rememberedClear = `SettingsPagesKt$$ExternalSyntheticLambda4`(state, 25)
                    impl.updateRememberedValue(rememberedClear)
                }
                val onClearColor = rememberedClear as Function0<*>
                impl.end(false)
                CharsKt.ColorChoice(null, noColor, "Bez koloru", onClearColor, impl, 390)
                // One choice is emitted per palette entry, in palette order. The order of calls
                // determines slot positions, so reordering the palette recreates the remembered
                // callbacks.
                SubjectStyles.PALETTE.forEachIndexed { index, argb ->
                    // Falls back to the 1-based position when a colour has no name
                    val name = SubjectStyles.COLOR_NAMES.getOrNull(index) ?: (index + 1).toString()
                    val colorLabel = `IntListKt$$ExternalSyntheticOutline0`.m("Kolor ", name)
                    val color: Long? = argb
                    val selected = state.value as Long?
                    val isSelected = selected != null && selected == argb
                    // Each iteration opens its own replace group so the remembered callback stays
                    // tied to its position in the loop.
                    impl.startReplaceGroup(1496892363)
                    // The callback is keyed on both the state and this entry's colour, so each
                    // swatch writes its own value.
                    val inputsChanged = impl.changed(state) or impl.changed(argb)
                    var rememberedSelect = impl.rememberedValue()
                    if (inputsChanged || rememberedSelect === empty) {
                        rememberedSelect = `AccentPickerKt$CustomAccentDialog$1$$ExternalSyntheticLambda0`(argb, state)
                        impl.updateRememberedValue(rememberedSelect)
                    }
                    val onSelect = rememberedSelect as Function0<*>
                    impl.end(false)
                    CharsKt.ColorChoice(color, isSelected, colorLabel, onSelect, impl, 0)
                }
                return Unit
            }
            12 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A true value means a save is in progress. The label then changes to "Zapisuję…".
                TextKt.Text__4IGK_g(if (state.value as Boolean) "Zapisuję…" else "Zapisz", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                return Unit
            }
            // This branch also receives a RowScope receiver, which counts as a tracked parameter
            // in the change bits.
            13 -> {
                val scope = receiver as RowScope
                val composer = composerArg as Composer
                var changed = (changedArg as Number).toInt()
                // If the scope's change status is unknown (bits 6 clear), it is computed here: 4
                // means changed, 2 means unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or if ((composer as ComposerImpl).changed(scope)) 4 else 2
                }
                // 0x13 == 18 means nothing is forced, the scope is unchanged and the other
                // parameters are unchanged, so the body may be skipped.
                if ((changed and 0x13) == 18) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val transitTime = TransitScreenKt.transitTime
                val loading = state.value as Boolean
                val spinner = `ComposableSingletons$TransitScreenKt`.lambda_1
                // The low three bits forward the scope's change status to the animated spinner
                // call.
                CrossfadeKt.AnimatedVisibility(scope, loading, null, null, null, null, composer, (changed and 0xe) or 0x180000)
                // The label and the spinner both read the same loading flag, so they switch
                // together.
                TextKt.Text__4IGK_g(if (state.value as Boolean) "Wczytywanie…" else label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                return Unit
            }
            else -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The children are stacked with 6 dp spacing and aligned to the start edge.
                val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(6f), Alignment.Start, composer, 6)
                val impl = composer as ComposerImpl
                val compoundKeyHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalScope()
                val columnModifier = Actual_jvmKt.materializeModifier(composer, companion)
                val constructor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, columnModifier, ComposeUiNode.SetModifier)
                ProgressIndicatorKt.LinearProgressIndicator_rIrjwxo(SizeKt.fillMaxWidth(companion, 1.0f), 0L, 0L, 0, 0.0f, composer, 6)
                val transitTime = TransitScreenKt.transitTime
                // A true value means the planner is slow. The hint then warns that checking all
                // stops may take up to a minute.
                val text = if (state.value as Boolean) "Planer odpowiada wolniej niż zwykle - sprawdzanie wszystkich przystanków może potrwać do minuty." else "Szukam połączeń…"
                val local = TypographyKt.LocalTypography
                val impl2 = composer as ComposerImpl
                val bodySmall = (impl2.consume(local) as Typography).bodySmall
                TextKt.Text__4IGK_g(text, null, (impl2.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodySmall, composer, 0, 0, 65530)
                // Closes the column node opened above.
                impl.end(true)
                return Unit
            }
        }
    }
}
