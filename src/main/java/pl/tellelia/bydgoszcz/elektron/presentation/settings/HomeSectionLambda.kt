package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.content.Context
import androidx.collection.`IntListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.scrollcapture.`ScrollCapture$onScrollCaptureSearch$1`
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.ViewModel
import coil.network.HttpException
import coil.util.DrawableUtils
import java.time.format.DateTimeFormatter
import kotlin.ranges.RangesKt
import okio.Okio
import okio.Options
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronBottomBarKt
import pl.tellelia.bydgoszcz.elektron.presentation.setup.`SetupScreenKt$SetupScreen$1$1$3$1$2$1$1`
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.`ComposableSingletons$LessonNotesLibraryKt`
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.`LessonNotesLibraryKt$LessonNotesLibrary$2$1$1$3$1$1$2$1$1`
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import pl.tellelia.bydgoszcz.elektron.widget.`WidgetDataLoader$$ExternalSyntheticLambda1`
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

/**
 * One Function3 implementation shared by several composable bodies; classId picks the body and the
 * four fields are reinterpreted per branch, so each branch casts them to the types it expects.
 */
class `SettingsExtrasKt$HomeSection$1`(
    val classId:
        Int,
    val choosing:
        MutableState<*>,
    val shown:
        Any?,
    val current:
        Any?,
    val cards:
        Any?,
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Used only for the lazy-item body (classId 3), where all four captures are MutableState
     * values.
     */
    constructor(
        choosing: MutableState<*>,
        shown: MutableState<*>,
        current: MutableState<*>,
        cards: MutableState<*>,
    ) : this(3, choosing, shown, current, cards)

    /**
     * The caller supplies classId, so this form serves any branch whose captures fit a ViewModel,
     * a state, a state and one free value.
     */
    constructor(
        model: ViewModel,
        choosing: MutableState<*>,
        current: MutableState<*>,
        cards: Any?,
        classId: Int,
    ) : this(classId, choosing, model, current, cards)

    /**
     * Builds the update-channel body (classId 1); the settings state lands in shown and the view
     * model in current.
     */
    constructor(
        state: SettingsViewModel.State,
        model: SettingsViewModel,
        choosing: MutableState<*>,
        cards: MutableState<*>,
    ) : this(1, choosing, state, model, cards)

    // Each classId selects one of the merged composable lambda bodies.
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // A classId outside 0 to 4 falls to the else branch, so an unknown id silently renders the
        // bottom-bar toggles rather than failing.
        when (classId) {
            0 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // Bits 0x11 of the changed flags equal 16 when no parameter is marked changed;
                // only then may a skipping composer jump to the group end and reuse the last
                // output.
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Only the SMART start screen gets an explanatory subtitle; every other choice
                // shows no second line.
                val s = if ((current as StartScreen) == StartScreen.SMART) {
                    "W godzinach lekcji plan, poza nimi strona g\u0142\u00f3wna"
                } else {
                    null
                }
                val impl = composer as ComposerImpl
                // The replace-group key must stay paired with the end(false) below so the
                // remembered click handler keeps its slot across recompositions.
                impl.startReplaceGroup(-323714356)
                var rememberedValue = impl.rememberedValue()
                // The handler is created once and never refreshed, because it depends only on
                // choosing, which is a stable state holder.
                if (rememberedValue == Composer.Companion.Empty) {
                    rememberedValue = `SettingsPagesKt$$ExternalSyntheticLambda4`(choosing, 7)
                    impl.updateRememberedValue(rememberedValue)
                }
                impl.end(false)
                SettingsExtrasKt.ValueRow(
                    24582,
                    8,
                    impl,
                    "Ekran startowy",
                    shown as String,
                    s,
                    rememberedValue as Function0<Unit>,
                    false
                )
                // The divider is emitted after the row and before the caller-supplied cards, so
                // the cards always start below a separator.
                Options.RowDivider(impl, 0)
                (cards as ComposableLambdaImpl).invoke(impl, 0)
            }

            1 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // The channel label is read from the state snapshot captured at construction, not
                // from a live state read.
                val s = (shown as SettingsViewModel.State).updateChannel.label
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(-1085425152)
                var rememberedValue = impl.rememberedValue()
                if (rememberedValue == Composer.Companion.Empty) {
                    rememberedValue = `SettingsPagesKt$$ExternalSyntheticLambda4`(choosing, 18)
                    impl.updateRememberedValue(rememberedValue)
                }
                impl.end(false)
                SettingsExtrasKt.ValueRow(
                    24582,
                    12,
                    impl,
                    "Kana\u0142",
                    s,
                    null,
                    rememberedValue as Function0<Unit>,
                    false
                )
                Options.RowDivider(impl, 0)
                // Two dividers in a row are emitted here; removing one changes the visible spacing
                // between the channel row and the update action.
                Options.RowDivider(impl, 0)

                val updateStatus = cards as MutableState<*>

                // The check button is disabled while a check is in progress, which keeps a second
                // request from starting over a running one.
                val z = updateStatus.value != SettingsViewModel.UpdateStatus.Checking
                impl.startReplaceGroup(-1085419451)
                val model = current as SettingsViewModel
                // The click handler is rebuilt when the view model instance changes, so it never
                // calls into a stale model.
                val changedInstance = impl.changedInstance(model)
                var rememberedValue2 = impl.rememberedValue()
                if (changedInstance || rememberedValue2 == Composer.Companion.Empty) {
                    rememberedValue2 = `SettingsPagesKt$$ExternalSyntheticLambda7`(model, 10)
                    impl.updateRememberedValue(rememberedValue2)
                }
                val function0 = rememberedValue2 as Function0<Unit>
                impl.end(false)

                Options.ActionRow("Sprawdź aktualizacje", false, false, false, null, z, function0, impl, 6, 30)

                // Each status branch opens its own replace group with a distinct key; the keys
                // must differ so switching status replaces, rather than reuses, the previous
                // note's slots.
                when (val status = updateStatus.value) {
                    // Idle opens and closes an empty group so the slot table still has an entry at
                    // this position.
                    SettingsViewModel.UpdateStatus.Idle -> {
                        impl.startReplaceGroup(-1085415574)
                        impl.end(false)
                    }

                    SettingsViewModel.UpdateStatus.Checking -> {
                        impl.startReplaceGroup(-1085413634)
                        Okio.UpdateNote("Sprawdzam\u2026", impl, 6)
                        impl.end(false)
                    }

                    // The version shown here is fixed text and does not follow the build's actual
                    // version.
                    SettingsViewModel.UpdateStatus.UpToDate -> {
                        impl.startReplaceGroup(-1085411032)
                        Okio.UpdateNote(
                            "Masz najnowsz\u0105 wersj\u0119 (1.0.2).",
                            impl,
                            0
                        )
                        impl.end(false)
                    }

                    SettingsViewModel.UpdateStatus.Failed -> {
                        impl.startReplaceGroup(-1085407191)
                        Okio.UpdateNote(
                            "Nie uda\u0142o si\u0119 sprawdzi\u0107 - brak po\u0142\u0105czenia z GitHubem.",
                            impl,
                            6
                        )
                        impl.end(false)
                    }

                    is SettingsViewModel.UpdateStatus.Available -> {
                        impl.startReplaceGroup(712247106)
                        Okio.UpdateNote(
                            "Dost\u0119pna wersja " + status.update.versionName + ".",
                            impl,
                            0
                        )
                        // 16 dp left and right, 0 top and 12 bottom; the default mask 2 leaves
                        // only the top padding at its default.
                        val modifier = OffsetKt.`padding_qDBjuR0$default`(Modifier, 16.0f, 0.0f, 16.0f, 12.0f, 2)
                        // Inlined Box layout node holding the update actions.
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                        // The compound key hash, local scope and materialized modifier are
                        // captured before the node starts, since they describe the position the
                        // new node is inserted at.
                        val compoundKeyHash = impl.compoundKeyHash
                        val localMap = impl.currentCompositionLocalScope()
                        val materialized = Actual_jvmKt.materializeModifier(impl, modifier)
                        val constructor = ComposeUiNode.Companion.Constructor
                        impl.startReusableNode()
                        // A new layout node is created only on first insertion; on recomposition
                        // the existing node is reused and only its properties are updated.
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        AnchoredGroupPath.set_impl(impl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(impl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        // The key hash is written to the node only when inserting or when it
                        // differs from the remembered one, avoiding a redundant update each
                        // recomposition.
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                            `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(impl, materialized, ComposeUiNode.Companion.SetModifier)
                        RangesKt.UpdateActions_cf5BqRc(status.update, null, 0L, null, impl, 48, 12)
                        // end(true) closes the node group opened by startReusableNode, and
                        // end(false) then closes the Available replace group; the order matters.
                        impl.end(true)
                        impl.end(false)
                    }

                    else -> {
                        impl.startReplaceGroup(-1085417473)
                        impl.end(false)
                        throw HttpException()
                    }
                }
            }

            2 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // choosing holds the settings state here, while cards holds the transit view model
                // and current its settings state.
                val startScreen =
                    (choosing.value as SettingsViewModel.State).startScreen
                val transitSettings = current as MutableState<*>
                val visible =
                    (transitSettings.value as TransitViewModel.Settings).preferences.visible
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(-1159330864)
                val model = shown as SettingsViewModel
                val changedInstance = impl.changedInstance(model)
                var rememberedValue = impl.rememberedValue()
                // The reference to setStartScreen is rebuilt only when the view model instance
                // changes; the selected screen is passed straight to that method.
                if (changedInstance || rememberedValue == Composer.Companion.Empty) {
                    rememberedValue = `ScrollCapture$onScrollCaptureSearch$1`(
                        1,
                        model,
                        SettingsViewModel::class.java,
                        "setStartScreen",
                        "setStartScreen(Lpl/tellelia/bydgoszcz/elektron/domain/model/StartScreen;)Lkotlinx/coroutines/Job;",
                        8,
                        8
                    )
                    impl.updateRememberedValue(rememberedValue)
                }
                impl.end(false)
                SettingsExtrasKt.HomeSection(
                    startScreen,
                    visible,
                    rememberedValue as Function1<StartScreen, Unit>,
                    ThreadMap_jvmKt.rememberComposableLambda(
                        -2540138,
                        `LookPickerKt$CustomLookDialog$3`(
                            model,
                            cards as TransitViewModel,
                            choosing,
                            transitSettings,
                            3
                        ),
                        impl
                    ),
                    impl,
                    3072
                )
            }

            3 -> {
                val lazyItem = p1 as LazyItemScopeImpl
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // When the caller has not already encoded whether the lazy item scope changed
                // (bits 6 clear), it is compared here and flag 4 (changed) or 2 (same) is added.
                val flags = if ((intValue and 6) == 0) {
                    intValue or if ((composer as ComposerImpl).changed(lazyItem)) 4 else 2
                } else {
                    intValue
                }
                // Bits 0x13 equal 18 when the scope is known unchanged and nothing else changed,
                // which allows skipping.
                if ((flags and 0x13) == 18) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // With an empty group list the placeholder fills the parent's height so it sits
                // centered in the empty list; otherwise it takes full width with 32 dp vertical
                // padding above the content.
                val modifier = if ((choosing.value as List<*>).isEmpty()) {
                    lazyItem.fillParentMaxHeight(LazyItemScopeImpl.`fillParentMaxWidth$default`(lazyItem))
                } else {
                    OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(Modifier, 1.0f), 0.0f, 32.0f, 1)
                }

                // Inlined Box layout node with a centered Column inside.
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                val impl = composer as ComposerImpl
                val compoundKeyHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalScope()
                // The box and the nested column are both built inline; each startReusableNode must
                // be matched by an end(true) at the bottom in reverse order.
                val materialized = Actual_jvmKt.materializeModifier(composer, modifier)
                val constructor = ComposeUiNode.Companion.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                val setModifier = ComposeUiNode.Companion.SetModifier
                AnchoredGroupPath.set_impl(composer, materialized, setModifier)

                // The 48 changed flags mark the arrangement and alignment arguments as static, so
                // the policy is not recomputed on recomposition.
                val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.Top,
                    Alignment.Companion.CenterHorizontally,
                    composer,
                    48
                )
                val compoundKeyHash1 = impl.compoundKeyHash
                val localMap1 = impl.currentCompositionLocalScope()
                val materialized1 = Actual_jvmKt.materializeModifier(composer, Modifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(composer, columnMeasurePolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap1, setLocals)
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash1) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash1, impl, compoundKeyHash1, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materialized1, setModifier)

                val eventAvailable = DrawableUtils.getEventAvailable()
                val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                val onSurfaceVariant = (impl.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant
                IconKt.Icon_ww6aTOc(
                    eventAvailable,
                    null,
                    SizeKt.size_3ABfNKs(Modifier, 48.0f),
                    onSurfaceVariant,
                    composer,
                    432,
                    0
                )
                OffsetKt.Spacer(composer, SizeKt.size_3ABfNKs(Modifier, 12.0f))
                val loaded = shown as MutableState<*>
                val loadError = current as MutableState<*>
                // The no-substitutions title needs both a finished load and no error message; a
                // load still in progress or any error yields the unconfirmed title.
                val title = if ((loaded.value as Boolean) && loadError.value as String? == null) {
                    "Brak zast\u0119pstw"
                } else {
                    "Brak potwierdzonych danych"
                }
                val typographyLocal = TypographyKt.LocalTypography
                TextKt.Text__4IGK_g(
                    title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    (impl.consume(typographyLocal) as Typography).titleMedium, composer, 0, 0, 65534
                )
                // The message follows the same condition as the title so the two never disagree.
                val message = if ((loaded.value as Boolean) && loadError.value as String? == null) {
                    // cards flags that today's already-passed substitutions were moved into the
                    // timetable; it takes priority over the group or class wording.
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
                val bodyMedium = (impl.consume(typographyLocal) as Typography).bodyMedium
                val onSurfaceVariant1 = (impl.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant
                // Horizontal padding of 32 dp on both sides, with text centered by TextAlign(3).
                TextKt.Text__4IGK_g(
                    message, OffsetKt.`padding_VpY3zN4$default`(Modifier, 32.0f, 0.0f, 2), onSurfaceVariant1,
                    0L, null, null, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, null, bodyMedium,
                    composer, 48, 0, 65016
                )
                // The first end(true) closes the column node and the second closes the box node.
                impl.end(true)
                impl.end(true)
            }

            4 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Inlined Column layout node of the note card.
                val modifier = OffsetKt.padding_3ABfNKs(Modifier, 14.0f)
                val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.spacedBy_0680j_4(6.0f),
                    Alignment.Companion.Start,
                    composer,
                    6
                )
                val impl = composer as ComposerImpl
                val compoundKeyHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalScope()
                val materialized = Actual_jvmKt.materializeModifier(composer, modifier)
                val constructor = ComposeUiNode.Companion.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                AnchoredGroupPath.set_impl(composer, columnMeasurePolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                }
                val setModifier = ComposeUiNode.Companion.SetModifier
                AnchoredGroupPath.set_impl(composer, materialized, setModifier)

                val note = shown as LessonNote
                // The heading joins the date as day.month.year, for example 3.09.2024, a middle
                // dot and the lesson number, giving "3.09.2024 · 4. lekcja".
                val heading = note.date.format(DateTimeFormatter.ofPattern("d.MM.yyyy")) + " \u00b7 " +
                    note.number + ". lekcja"
                val typographyLocal = TypographyKt.LocalTypography
                TextKt.Text__4IGK_g(
                    heading, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    (impl.consume(typographyLocal) as Typography).titleMedium, composer, 0, 0, 65534
                )
                TextKt.Text__4IGK_g(
                    note.subject, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    (impl.consume(typographyLocal) as Typography).bodySmall, composer, 0, 0, 65534
                )
                // The note body sits inside a selection container so its text can be selected and
                // copied.
                SimpleLayoutKt.SelectionContainer(
                    null,
                    ThreadMap_jvmKt.rememberComposableLambda(
                        2413193,
                        `SettingsExtrasKt$TimeDialog$4`(note, 8),
                        composer
                    ),
                    composer,
                    48
                )

                // Inlined Row layout node with the card buttons.
                val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                    Arrangement.Start,
                    Alignment.Companion.Top,
                    composer,
                    0
                )
                val compoundKeyHash1 = impl.compoundKeyHash
                val localMap1 = impl.currentCompositionLocalScope()
                val materialized1 = Actual_jvmKt.materializeModifier(composer, Modifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(composer, rowMeasurePolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap1, setLocals)
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash1) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash1, impl, compoundKeyHash1, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materialized1, setModifier)

                impl.startReplaceGroup(1085966594)
                val onOpen = current as Function0<*>
                // The open handler is rebuilt if the callback, the context or the note changes,
                // since all three are captured by it.
                val changed = impl.changed(onOpen)
                val context = cards as Context
                val invalid = changed or impl.changedInstance(context) or impl.changedInstance(note)
                var rememberedValue = impl.rememberedValue()
                if (invalid || rememberedValue == Composer.Companion.Empty) {
                    rememberedValue = `LessonNotesLibraryKt$LessonNotesLibrary$2$1$1$3$1$1$2$1$1`(onOpen, context, note, 0)
                    impl.updateRememberedValue(rememberedValue)
                }
                impl.end(false)
                CardKt.TextButton(
                    rememberedValue as Function0<Unit>, null, false, null, null, null, null, null, null,
                    `ComposableSingletons$LessonNotesLibraryKt`.lambda_3, composer, 805306368, 510
                )
                // The second button's handler depends only on the note and on choosing, so only a
                // note change rebuilds it.
                impl.startReplaceGroup(1085983370)
                val changedInstance = impl.changedInstance(note)
                var rememberedValue2 = impl.rememberedValue()
                if (changedInstance || rememberedValue2 == Composer.Companion.Empty) {
                    rememberedValue2 = `SetupScreenKt$SetupScreen$1$1$3$1$2$1$1`(3, note, choosing)
                    impl.updateRememberedValue(rememberedValue2)
                }
                impl.end(false)
                CardKt.TextButton(
                    rememberedValue2 as Function0<Unit>, null, false, null, null, null, null, null, null,
                    `ComposableSingletons$LessonNotesLibraryKt`.lambda_4, composer, 805306368, 510
                )
                // The first end(true) closes the row of buttons and the second closes the card's
                // column.
                impl.end(true)
                impl.end(true)
            }

            else -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(-1083541562)
                // The list is computed with an empty transit list and true, and settings and
                // transit are then dropped, since those two tabs cannot be hidden from here.
                val bottomDestinations = ElektronBottomBarKt.bottomDestinations
                val destinations = ElektronBottomBarKt.bottomDestinationsForTransit(emptyList<Any?>(), true)
                val toggleable = ArrayList<Any?>()
                for (item in destinations) {
                    val destination = item as BottomDestination
                    if (destination.route != "settings" && destination.route != "transit") {
                        toggleable.add(item)
                    }
                }
                // A divider precedes every toggle except the first, so dividers sit only between
                // rows.
                toggleable.forEachIndexed { index, item ->
                    val destination = item as BottomDestination
                    impl.startReplaceGroup(-1083540284)
                    if (index > 0) {
                        Options.RowDivider(impl, 0)
                    }
                    impl.end(false)
                    // A tab is shown as checked when its route is absent from hiddenTabs.
                    val checked =
                        !(choosing.value as TransitViewModel.Settings).preferences.hiddenTabs.contains(destination.route)
                    // Toggles are enabled only once bar settings are loaded, did not fail to load,
                    // and the flag held in current is false.
                    val enabled = (choosing.value as TransitViewModel.Settings).ready &&
                        !(choosing.value as TransitViewModel.Settings).failed &&
                        !((current as MutableState<*>).value as Boolean)
                    impl.startReplaceGroup(-1057253142)
                    val model = shown as TransitViewModel
                    // The toggle handler is rebuilt when the model or the destination changes, so
                    // each row keeps acting on its own tab.
                    val invalid = impl.changedInstance(model) or impl.changed(destination)
                    var rememberedValue = impl.rememberedValue()
                    if (invalid || rememberedValue == Composer.Companion.Empty) {
                        rememberedValue = `WidgetDataLoader$$ExternalSyntheticLambda1`(20, model, destination)
                        impl.updateRememberedValue(rememberedValue)
                    }
                    val function1 = rememberedValue as Function1<Boolean, Unit>
                    impl.end(false)
                    Options.SwitchRow(destination.label, checked, enabled, null, function1, impl, 0, 8)
                }
                impl.end(false)
                impl.startReplaceGroup(-1083527834)
                // The read-failure message appears in addition to the disabled toggles so the
                // reason is visible.
                if ((choosing.value as TransitViewModel.Settings).failed) {
                    val error = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error
                    TextKt.Text__4IGK_g(
                        "Nie uda\u0142o si\u0119 odczyta\u0107 ustawie\u0144 paska.",
                        OffsetKt.padding_3ABfNKs(Modifier, 16.0f), error, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, impl, 54, 0, 131064
                    )
                }
                impl.end(false)
                // A non-null message in cards is shown in the error color below the toggles; null
                // shows nothing.
                val value = (cards as MutableState<*>).value as String?
                if (value != null) {
                    val error = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error
                    TextKt.Text__4IGK_g(
                        value, OffsetKt.padding_3ABfNKs(Modifier, 16.0f), error, 0L, null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 48, 0, 131064
                    )
                }
            }
        }
    }
}
