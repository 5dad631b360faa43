/*
 * Packs the data of several click handlers into one function object whose invoke picks its
 * behaviour by classId. The secondary constructors decide which argument lands in which slot:
 * first, second and third hold a view model, context, callback, string or state holder, and state
 * is the MutableState the chosen case reads or writes. Every slot is typed Any? and is cast back
 * inside invoke. A constructor and the case it feeds must therefore agree on each slot's type, or
 * the cast throws ClassCastException only when the click happens.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import android.app.AlarmManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.presentation.common.bottomDestinations
import pl.tellelia.bydgoszcz.elektron.presentation.settings.reminderNotificationsEnabled
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel
import pl.tellelia.bydgoszcz.elektron.work.DeveloperTools.SubstitutionDraft

/**
 * The unchecked casts let MutableState<*> arguments be stored as MutableState<Any?>, so invoke can
 * assign to them.
 */
@Suppress("UNCHECKED_CAST")
class GroupsScreenClickAction(
    private val first: Any?,
    private val second: Any?,
    private val state: MutableState<Any?>,
    private val third: Any?,
    private val classId: Int
) : () -> Unit {

    // Applies a pending selection: the marker, the edited and the initial list, and the latest callback.
    constructor(
        pendingState: MutableState<*>,
        selectedState: MutableState<*>,
        initialState: MutableState<*>,
        onApplyState: MutableState<*>
    ) : this(
        first = initialState,
        second = onApplyState,
        state = pendingState as MutableState<Any?>,
        third = selectedState,
        classId = 2
    )

    /**
     * Suits cases that read a plain target from third, such as 1 (a String URL) and 6 (a Lesson).
     */
    constructor(
        owner: Any?,
        target: Any?,
        callback: () -> Unit,
        state: MutableState<*>,
        classId: Int
    ) : this(
        first = owner,
        second = callback,
        state = state as MutableState<Any?>,
        third = target,
        classId = classId
    )

    /**
     * Same slot order as the owner/target constructor, for cases whose third slot is written as a
     * MutableState, such as 0 and 5.
     */
    constructor(
        owner: Any?,
        callback: () -> Unit,
        state: MutableState<*>,
        flagState: MutableState<*>,
        classId: Int
    ) : this(
        first = owner,
        second = callback,
        state = state as MutableState<Any?>,
        third = flagState,
        classId = classId
    )

    constructor(
        subjectName: String?,
        onSelect: (String?) -> Unit,
        subject: LessonGroups.DividedSubject,
        expandedState: MutableState<*>
    ) : this(
        first = subjectName,
        second = onSelect,
        state = expandedState as MutableState<Any?>,
        third = subject,
        classId = 3
    )

    /**
     * State, third and second take replacement, teacher and subject, so case 4 passes them to
     * SubstitutionDraft in that order.
     */
    constructor(
        transform: (SubstitutionDraft) -> Unit,
        draftReplacement: MutableState<*>,
        draftTeacher: MutableState<*>,
        draftSubject: MutableState<*>
    ) : this(
        first = transform,
        second = draftSubject,
        state = draftReplacement as MutableState<Any?>,
        third = draftTeacher,
        classId = 4
    )

    override fun invoke() {
        when (classId) {
            // With unsaved changes, the flag in third is raised and nothing is cancelled; only
            // without changes does the view model's cancel run, receiving the callback.
            0 -> if ((state.value as GroupsViewModel.State).hasChanges) {
                (third as MutableState<Any?>).value = true
            } else {
                (first as GroupsViewModel).cancel(second as () -> Unit)
            }

            1 -> {
                val context = first as Context
                val url = third as String
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an
                    // Activity.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        ).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    // When no app handles the URL, the message goes into state and the callback is
                    // skipped; the callback runs only after a successful start.
                    state.value = "Nie udało się otworzyć przeglądarki."
                    return
                }
                (second as () -> Unit)()
            }

            2 -> {
                val visibleLabels = bottomDestinations
                // Only a pending apply whose edited list differs from the initial one is reported.
                val hasChanges = (state.value as String?) != null &&
                    (third as MutableState<*>).value != (first as MutableState<*>).value

                // The marker is cleared even when nothing is reported. For example, marker "x",
                // edited [A, B] and initial [A] call the callback once with [A, B]; a second click
                // then sees a null marker and does nothing.
                state.value = null

                if (hasChanges) {
                    ((second as MutableState<*>).value as (List<*>?) -> Unit)(
                        (third as MutableState<*>).value as List<*>?
                    )
                }
            }

            3 -> {
                // The selection is made only when the value is true before the toggle below, and
                // only if the name yields more than one label; onSelect then gets the subject's
                // first label found among them, or null if none matches.
                if (state.value as Boolean) {
                    val subjectName = first as String?
                    if (LessonGroups.labelsOf(subjectName ?: "").size > 1) {
                        (second as (String?) -> Unit)(
                            (third as LessonGroups.DividedSubject)
                                .labels
                                .firstOrNull {
                                    it in LessonGroups.labelsOf(subjectName!!)
                                }
                        )
                    }
                }
                // The toggle runs on every click, after the branch above has read the old value.
                state.value = !(state.value as Boolean)
            }

            4 -> (first as (SubstitutionDraft) -> Unit)(
                SubstitutionDraft(
                    state.value as String,
                    (third as MutableState<*>).value as String,
                    (second as MutableState<*>).value as String
                )
            )

            // Below Android 12 (API 31) the exact-alarm flag is always true; from 31 on, it is
            // true only when AlarmManager is available and canScheduleExactAlarms returns true.
            5 -> {
                val context = first as Context
                state.value = reminderNotificationsEnabled(context)
                (second as () -> Unit)()
                (third as MutableState<Any?>).value = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                    context.getSystemService(AlarmManager::class.java)
                        ?.canScheduleExactAlarms() == true
            }

            // The lesson may be null; the text comes from state as it is at click time.
            6 -> {
                val contentText = state.value as String
                val viewModel = first as LessonNotesViewModel
                val lesson = third as Lesson?
                val onSaved = second as () -> Unit

                viewModel.save(lesson, contentText, onSaved)
            }

            else -> {
                // Any classId not listed above clears the flag in state first, then asks the view
                // model to delete the note in third, passing the callback.
                state.value = false
                (first as LessonNotesViewModel).delete(
                    third as LessonNote,
                    second as () -> Unit
                )
            }
        }
    }
}
