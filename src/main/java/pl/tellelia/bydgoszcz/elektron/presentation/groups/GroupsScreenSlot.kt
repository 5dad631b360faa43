/*
 * Renders one of many small pieces of button, label or icon UI, picking the piece by classId and
 * reading or wiring the shared confirmDiscard state. Each branch first checks whether this pass
 * can be skipped. Button branches build a click handler, keep it in the composer's remembered slot
 * and pass it to a TextButton whose content is a prebuilt lambda. Text and icon branches cast
 * confirmDiscard.value to the type they need and display it. The handlers are GroupsScreenLambda3,
 * SettingsPagesLambda4 or LessonNoteEditorLambda8 instances, each given confirmDiscard and a
 * numeric selector, so the caller must pass a state whose value type matches the chosen branch.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.`ComposableSingletons$AnnouncementsScreenKt`
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ComposableSingletonsDevTimeSectionKt
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ComposableSingletonsSettingsExtrasKt
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ComposableSingletonsSettingsPagesKt
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsToggleAction as SettingsPagesLambda4
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.`ComposableSingletons$LessonNoteEditorKt`
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.`ComposableSingletons$LessonNotesLibraryKt`
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNoteEditorLambda8
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/** Shared composable slot; [classId] selects which button, label or icon is rendered from [confirmDiscard]. */
class GroupsScreenSlot(
    val confirmDiscard: MutableState<*>,
    val classId: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Ids 0 to 12 have their own branches; every other id, negative ones included, falls through
     * to the share icon at the end.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // For example, changed = 6 gives 6 and 3 = 2, so a skipping composer jumps to the
                // group end, while changed = 5 gives 1 and the branch always renders.
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    // This replace group brackets only the remembered handler below and must be
                    // paired with the endReplaceGroup that follows, or later slot reads go out of
                    // step.
                    composer.startReplaceGroup(-1814525164)
                    val onClick = run {
                        var value = composer.rememberedValue()
                        // Empty marks a slot never written, so the handler with selector 8 is
                        // built on the first pass only and reused afterwards, even if a different
                        // confirmDiscard object arrives later.
                        if (value === Composer.Companion.Empty) {
                            value = GroupsScreenLambda3(confirmDiscard, 8)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    // The group closes before TextButton is emitted, so it encloses nothing but
                    // the remember logic.
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = lambda_2.asContent())
                    }
                } else {
                    // A skipped pass keeps the earlier output and the remembered handler as they
                    // were.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(1039168558)
                    val onClick = run {
                        // Here the handler is keyed on confirmDiscard, so passing a different
                        // state object makes the next pass rebuild it.
                        val stateChanged = composer.changed(confirmDiscard)
                        var value = composer.rememberedValue()
                        // Either a changed state or a fresh slot builds a handler with selector 3
                        // and writes it back, so the next pass reads it from the slot.
                        if (stateChanged || value === Composer.Companion.Empty) {
                            value = GroupsScreenLambda3(confirmDiscard, 3)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = `ComposableSingletons$AnnouncementsScreenKt`.lambda_2.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    invokeContent(composer, changed) {
                        // The value must be an AnnouncementsViewModel.State or the cast throws
                        // ClassCastException; a favoriteCount of 3 renders Ulubione (3).
                        Text(
                        "Ulubione (" + (confirmDiscard.value as AnnouncementsViewModel.State).favoriteCount + ")",
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Same keyed pattern as id 1, with selector 20 and the dev time section's content
            // lambda.
            3 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(884678725)
                    val onClick = run {
                        val stateChanged = composer.changed(confirmDiscard)
                        var value = composer.rememberedValue()
                        if (stateChanged || value === Composer.Companion.Empty) {
                            value = GroupsScreenLambda3(confirmDiscard, 20)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = ComposableSingletonsDevTimeSectionKt.lambda_2.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Uses the settings toggle action, imported as SettingsPagesLambda4, keyed on the
            // state with selector 6.
            4 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(758981326)
                    val onClick = run {
                        val stateChanged = composer.changed(confirmDiscard)
                        var value = composer.rememberedValue()
                        if (stateChanged || value === Composer.Companion.Empty) {
                            value = SettingsPagesLambda4(confirmDiscard, 6)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = ComposableSingletonsSettingsExtrasKt.lambda_2.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Ids 5 and 6 remember their settings handlers, with selectors 15 and 16, only once
            // and without the state key; they differ only in selector and content lambda.
            5 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(18992902)
                    val onClick = run {
                        var value = composer.rememberedValue()
                        if (value === Composer.Companion.Empty) {
                            value = SettingsPagesLambda4(confirmDiscard, 15)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = ComposableSingletonsSettingsPagesKt.lambda_2.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Its replace group key differs from id 5's, keeping the two branches' slots apart.
            6 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(-1690834733)
                    val onClick = run {
                        var value = composer.rememberedValue()
                        if (value === Composer.Companion.Empty) {
                            value = SettingsPagesLambda4(confirmDiscard, 16)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = ComposableSingletonsSettingsPagesKt.lambda_6.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    invokeContent(composer, changed) {
                        // Counts the characters of the String value against the 2000 shown in the
                        // label: 150 characters render 150/2000. The count is only displayed; the
                        // length is not capped here.
                        Text(
                        (confirmDiscard.value as String).length.toString() + "/2000",
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Ids 8, 9 and 11 share the lesson note editor handler type, keyed on the state, with
            // selectors 3, 4 and 6 and different content lambdas.
            8 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(-803354725)
                    val onClick = run {
                        val stateChanged = composer.changed(confirmDiscard)
                        var value = composer.rememberedValue()
                        if (stateChanged || value === Composer.Companion.Empty) {
                            value = LessonNoteEditorLambda8(confirmDiscard, 3)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = `ComposableSingletons$LessonNoteEditorKt`.lambda_7.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Same keyed pattern as id 8, but with selector 4.
            9 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(-803343876)
                    val onClick = run {
                        val stateChanged = composer.changed(confirmDiscard)
                        var value = composer.rememberedValue()
                        if (stateChanged || value === Composer.Companion.Empty) {
                            value = LessonNoteEditorLambda8(confirmDiscard, 4)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = `ComposableSingletons$LessonNoteEditorKt`.lambda_10.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            10 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    invokeContent(composer, changed) {
                        // Displays the state's String value unchanged; a value of any other type
                        // throws ClassCastException at the cast.
                        Text(
                        confirmDiscard.value as String,
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Same keyed pattern as ids 8 and 9, but with selector 6.
            11 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(-1307651329)
                    val onClick = run {
                        val stateChanged = composer.changed(confirmDiscard)
                        var value = composer.rememberedValue()
                        if (stateChanged || value === Composer.Companion.Empty) {
                            value = LessonNoteEditorLambda8(confirmDiscard, 6)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = `ComposableSingletons$LessonNoteEditorKt`.lambda_15.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Like ids 0, 5 and 6, this handler with selector 9 is remembered once, whatever
            // confirmDiscard is passed later.
            12 -> {
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    composer.startReplaceGroup(140896655)
                    val onClick = run {
                        var value = composer.rememberedValue()
                        if (value === Composer.Companion.Empty) {
                            value = LessonNoteEditorLambda8(confirmDiscard, 9)
                            composer.updateRememberedValue(value)
                        }
                        value
                    } as Function0<Unit>
                    composer.endReplaceGroup()
                    invokeContent(composer, changed) {
                        TextButton(onClick, content = `ComposableSingletons$LessonNotesLibraryKt`.lambda_6.asContent())
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // This fallback branch remembers no handler, so it opens no replace group.
                if ((changed and 0x3 != 0x2 || !composer.skipping)) {
                    invokeContent(composer, changed) {
                        // The content description depends on the view mode: WEEK gives the week
                        // wording and any other mode gives the day wording. The value must be a
                        // TimetableViewModel.ViewMode.
                        Icon(
                        Icons.Default.Share,
                        if ((confirmDiscard.value as TimetableViewModel.ViewMode) == TimetableViewModel.ViewMode.WEEK) "Udostępnij tydzień" else "Udostępnij dzień",
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}

/** The state setter of the dialogs' buttons, under the name these slots use. */
internal typealias GroupsScreenLambda3 = GroupsScreenStateReset
