/*
 * A single function object whose behaviour is chosen by classId, with four untyped slots, first to
 * fourth, holding the values that behaviour needs. The constructors fill the slots: one sets
 * classId 0 for mapping substitutions, one sets 5 for the lesson-note editor, and the general one
 * takes classId from the caller. invoke reads the slots into locals and then casts them, along
 * with its argument, to whatever the chosen branch expects. A mismatched slot or argument throws
 * ClassCastException. Every branch returns Unit except branch 0, which returns the mapped
 * substitution.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.viewModelScope

import java.time.LocalDate
import java.time.format.DateTimeFormatter


import kotlinx.coroutines.launch

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.domain.util.SharedSelector
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsMoreContent
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsScreenSingletons
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.zoomableImageUpdate
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronBottomBarDismissHandler
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenContent
import pl.tellelia.bydgoszcz.elektron.presentation.groups.SubjectListContentType
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ChoiceDialogItemContent
import pl.tellelia.bydgoszcz.elektron.presentation.settings.DataSectionContent
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.ObserveEditorTask
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler

@Suppress("UNCHECKED_CAST")
class WidgetDataLoaderCallback : (Any?) -> Any? {
    /**
     * Selects the branch in invoke. Any value other than 0 to 5 falls through to the
     * transit-destination branch.
     */
    @JvmField val classId: Int
    /**
     * The slots have no fixed meaning, because each branch casts them to its own types. They are
     * also declared out of slot order, with fourth before third.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val fourth: Any?
    @JvmField val third: Any?

    constructor(classId: Int, state: MutableState<*>, first: Any?, second: Any?, third: Any?) {
        // The passed MutableState always lands in fourth, which is where branches 1 to 4 and the
        // fallback branch read their main state.
        this.classId = classId
        this.first = first
        this.second = second
        this.fourth = state
        this.third = third
    }

    /**
     * Builds the substitution-mapping callback: first holds the date, second and fourth hold the
     * two maps, and third holds the text.
     */
    constructor(date: LocalDate, map: Map<*, *>, text: String, otherMap: Map<*, *>) {
        classId = 0
        first = date
        second = map
        third = text
        fourth = otherMap
    }

    /**
     * Builds the lesson-note callback. Here second receives the map and first receives the
     * function, the reverse of parameter order.
     */
    constructor(map: Map<*, *>, function: Function1<*, *>, model: LessonNotesViewModel, state: State<*>) {
        classId = 5
        second = map
        first = function
        fourth = model
        third = state
    }

    override fun invoke(argument: Any?): Any? {
        val unit = Unit
        val thirdArg = third
        val secondArg = second
        val firstArg = first
        val fourthArg = fourth
        when (classId) {
            0 -> {
                val map = fourthArg as Map<*, *>
                val substitution = argument as Substitution
                // Forwards the date, first map, text, second map and the incoming Substitution to
                // WidgetDataLoader.toWidgetSubstitution, and returns its result.
                return WidgetDataLoader.toWidgetSubstitution(firstArg as LocalDate, secondArg as Map<*, *>,
                        thirdArg as String, map, substitution)
            }
            1 -> {
                // Fills the announcements list in a fixed order. The search item always comes
                // first, then the offline banner when offline, then at most one status item, then
                // the announcements, then possibly the more item.
                val listScope = argument as LazyListScope
                val model = firstArg as AnnouncementsViewModel
                val state = fourthArg as MutableState<AnnouncementsViewModel.State>
                val searchContent = GroupsScreenContent(model, secondArg as MutableState<*>, state, 3)
                listScope.item(key = "search") { searchContent(this) }
                if (state.value.offline) {
                    listScope.item(key = "offline", content = AnnouncementsScreenSingletons.offlineItem)
                }
                // The no-results item wins whenever the query is non-blank and nothing matched,
                // even during loading. For example, query "x" with zero items shows no_results
                // rather than loading.
                if (!state.value.query.isBlank() && state.value.items.isEmpty()) {
                    val noResultsContent = DataSectionContent(state, 1)
                    listScope.item(key = "no_results",
                            content = { noResultsContent(this) })
                } else if (state.value.items.isEmpty() && state.value.isInitialLoading
                        && !state.value.isRefreshing) {
                    // The loading item appears only on an initial load that is not a refresh. An
                    // empty list while refreshing falls through to the empty item.
                    listScope.item(key = "loading", content = AnnouncementsScreenSingletons.loadingItem)
                } else if (state.value.items.isEmpty()) {
                    val emptyContent = DataSectionContent(state, 2)
                    listScope.item(key = "empty", content = { emptyContent(this) })
                }
                // Keys, content types and item content for the announcement list
                val items = state.value.items
                val keySelector = SharedSelector(17)
                val size = items.size
                // The key selector's result is force-unwrapped, so an item with no key throws.
                // Keys must also be unique across the list, as LazyList requires.
                val itemKey = { index: Int -> keySelector(items[index])!! }
                val itemContentType = SubjectListContentType(items, 2)
                val itemContent = ChoiceDialogItemContent(items, thirdArg as DateTimeFormatter, model, 1)
                listScope.items(size, itemKey, itemContentType) { itemContent(this, it) }
                // The more item needs hasMore plus either some items or a non-blank query. An
                // empty list with a blank query never shows it, even when hasMore is true.
                if (state.value.hasMore && (!state.value.items.isEmpty() || !state.value.query.isBlank())) {
                    val moreContent = AnnouncementsMoreContent(model, state, 0)
                    listScope.item(key = "more") { moreContent(this) }
                }
                return unit
            }
            2 -> {
                // Toggles zoom through zoomableImageUpdate, using the current scale to decide
                // which way.
                val offset = argument as Offset
                val state = firstArg as MutableFloatState
                val floatValue = state.floatValue
                val function = secondArg as Function1<*, *>
                val sizeState = fourthArg as MutableState<IntSize>
                val offsetState = thirdArg as MutableState<*>
                // A scale of exactly 1.0 counts as not zoomed, so it zooms in. Anything above 1.0
                // resets to 1.0 with a zero offset.
                if (floatValue > 1.0f) {
                    zoomableImageUpdate(function as (Boolean) -> Unit, state, sizeState, offsetState, 1.0f, Offset.Zero)
                } else {
                    // Zooms to 2.5 and shifts toward the given point. For example, size 400x300
                    // and offset (100, 50) give centre (200, 150), a difference of (100, 100), and
                    // an offset of (150, 150) after scaling by 1.5.
                    zoomableImageUpdate(function as (Boolean) -> Unit, state, sizeState, offsetState, 2.5f,
                            (Offset(sizeState.value.width / 2.0f, sizeState.value.height / 2.0f) - offset) * 1.5f)
                }
                return unit
            }
            3 -> {
                // Stores the new list in the order state and sets the flag to true first. Only
                // then does it call the function held in fourth's state, passing the list and a
                // dismiss handler built from those same states.
                val list = argument as List<*>
                val orderState = firstArg as MutableState<Any?>
                orderState.value = list
                val flagState = secondArg as MutableState<Any?>
                flagState.value = true
                ((fourthArg as MutableState<*>).value as Function2<Any?, Any?, Any?>)
                        .invoke(list, ElektronBottomBarDismissHandler(flagState as MutableState<Boolean>, thirdArg as State<List<String>>, orderState as MutableState<List<String>>))
                return unit
            }
            4 -> {
                // Refreshes whether posting is allowed for the context and stores the inverse of
                // the argument in third. It calls the second function with true only when the
                // argument is true.
                val booleanValue = argument as Boolean
                // Touches LiveLessonScheduler so that it is initialized
                LiveLessonScheduler.PUBLIC_TITLES
                (fourthArg as MutableState<Any?>).value = LiveLessonScheduler.canPost(firstArg as Context)
                (thirdArg as MutableState<Any?>).value = !booleanValue
                if (booleanValue) {
                    (secondArg as Function1<Any?, Any?>).invoke(true)
                }
                return unit
            }
            5 -> {
                // Nothing happens unless notes are ready without error. A lesson that can no
                // longer be edited still opens, but only if a note already exists under its key.
                val lesson = argument as Lesson
                val state = thirdArg as State<LessonNotesViewModel.State>
                if (state.value.ready && !state.value.error) {
                    val companion = LessonNote.Companion
                    if (!companion.canEdit(lesson, AppClock.now())) {
                        val key = companion.key(lesson)
                        if (!(secondArg as Map<*, *>).containsKey(key)) {
                            return unit
                        }
                    }
                    (firstArg as Function1<Any?, Any?>).invoke(null)
                    val model = fourthArg as LessonNotesViewModel
                    val savedState = model.savedState
                    // The editor text is only reloaded when another lesson was open
                    run restore@{
                        // The lesson counts as the same only when the saved class id, epoch day
                        // and number all match. If any of them is missing or different, the editor
                        // text is reloaded from the existing note, or set to empty when there is
                        // no note.
                        if (savedState.get<Any?>("editor_class") == lesson.classId) {
                            val date = savedState.get<Long>("editor_date")
                            val toEpochDay = lesson.date.toEpochDay()
                            if (date != null && date == toEpochDay) {
                                val savedNumber = savedState.get<Int>("editor_number")
                                val number = lesson.number
                                if (savedNumber != null && savedNumber == number) {
                                    return@restore
                                }
                            }
                        }
                        val note = model.state.value.notes.firstOrNull { it.key == LessonNote.key(lesson) }
                        val text = note?.text ?: ""
                        model.editorText.value = text
                        savedState["editor_text"] = text
                    }
                    // The saved identity is overwritten every time, so reopening the same lesson
                    // straight away keeps the text being edited.
                    savedState["editor_class"] = lesson.classId
                    savedState["editor_date"] = lesson.date.toEpochDay()
                    savedState["editor_number"] = lesson.number
                    model.error.value = null
                    model.orphanedDraft.value = false
                    model.editorAvailable.value = false
                    model.editorLesson.value = lesson
                    // Cancels any previous ObserveEditorTask before launching a new one in
                    // viewModelScope, so each open replaces the earlier job.
                    model.editorJob?.cancel(null)
                    model.editorJob = model.viewModelScope.launch(block = ObserveEditorTask(model, lesson))
                }
                return unit
            }
            else -> {
                // Does nothing while the boolean in fourth is true. Otherwise it clears focus,
                // hides the keyboard if a controller exists, and stores the chosen destination.
                val destination = argument as TransitDestination
                if (!((fourthArg as MutableState<*>).value as Boolean)) {
                    (firstArg as FocusManager).clearFocus()
                    val controller = secondArg as SoftwareKeyboardController?
                    if (controller != null) {
                        controller.hide()
                    }
                    (thirdArg as MutableState<Any?>).value = destination
                }
                return unit
            }
        }
    }
}
