/*
 * Packs many unrelated no-argument callbacks into one class: three untyped slots hold the captured
 * objects and classId picks which branch of invoke runs and how each slot is cast. The branches
 * write Compose states, call view models or lambdas held in the slots, and start Android intents
 * or clipboard writes. A caller must put objects of the exact types a branch casts to into the
 * matching slots, or invoke throws ClassCastException when it runs. Most branches return Unit;
 * branch 7 returns a route string or null.
 */
package pl.tellelia.bydgoszcz.elektron.crash

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import pl.tellelia.bydgoszcz.elektron.ElektronActivity
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableShare
import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleBlocks
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.common.Personalization
import pl.tellelia.bydgoszcz.elektron.presentation.common.SafeUrls
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsToggleAction
import pl.tellelia.bydgoszcz.elektron.presentation.settings.noteRemindersCanNotify
import pl.tellelia.bydgoszcz.elektron.presentation.subjects.SubjectsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.shareSubstitutions
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNoteEditorLambda8
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.VisiblePlan
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import java.time.Instant
import java.time.ZoneOffset
import kotlin.collections.getOrNull
import kotlin.math.roundToInt

/**
 * Shared no-argument callback used by several screens; [classId] selects the action.
 */
class CrashReportDialogLambda1(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val classId: Int,
) : () -> Any? {

    /**
     * Takes the slots in the order third, first, second and passes them on in first, second, third
     * order, so both call shapes fill the same fields.
     */
    constructor(third: MutableState<*>?, first: Any?, second: MutableState<*>?, classId: Int) :
        this(first, second as Any?, third as Any?, classId)

    /**
     * Same as the constructor above, but with the order first, third, second.
     */
    constructor(first: Any?, third: MutableState<*>?, second: MutableState<*>?, classId: Int) :
        this(first, second as Any?, third as Any?, classId)

    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Every branch reads the slots only when invoked, so states hold their current values at
        // that moment, not the values from when the object was built.
        when (classId) {
            0 -> {
                // The report text in second goes to the clipboard as a plain AnnotatedString, and
                // the status state in third receives the confirmation message.
                val annotatedString = AnnotatedString(second as String)
                (first as ClipboardManager).setText(annotatedString)
                (third as MutableState<Any?>).value = "Skopiowano raport do schowka."
                return Unit
            }
            1 -> {
                (third as MutableState<Any?>).value = false
                (first as SharedPreferences).edit().putBoolean("explained", true).apply()
                // The notification permission is only requested at runtime from API 33 on; below
                // that, the dialog just closes and the "explained" flag is stored.
                if (Build.VERSION.SDK_INT >= 33) {
                    (second as ElektronActivity).notifPermLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
                return Unit
            }
            2 -> {
                val currentPage = (third as PagerState).currentPage
                // The page index of the pager picks the block, so the list must be as long as the
                // pager and hold an ArticleBlocks.Image at that index, or the lookup or cast
                // throws.
                val full = ((second as List<*>)[currentPage] as ArticleBlocks.Image).full
                SafeUrls.open(first as Context, full)
                return Unit
            }
            3 -> {
                (third as MutableState<Any?>).value = null
                // Clears third first, then copies first's list (possibly null) into second.
                val value = (first as MutableState<*>).value as List<*>?
                (second as MutableState<Any?>).value = value
                return Unit
            }
            4 -> {
                val openPage = third as () -> Unit
                openPage()
                return Unit
            }
            5 -> {
                // A visible transit preference runs the callback in first; otherwise only the flag
                // in second turns true.
                if (((third as MutableState<*>).value as TransitViewModel.Settings).preferences.visible) {
                    (first as () -> Unit)()
                } else {
                    (second as MutableState<Any?>).value = true
                }
                return Unit
            }
            6 -> {
                (third as MutableState<Any?>).value = false
                (first as GroupsViewModel).cancel(second as () -> Unit)
                return Unit
            }
            7 -> {
                // Route of the settled page, only while the shown destinations are current
                var route: String? = null
                val value = (third as MutableState<*>).value
                val destinationsState = second as State<*>
                // The route is only read while third still holds the same list as the current
                // destinations state; after any change, the result is null.
                if (value == destinationsState.value as List<*>?) {
                    val destinations = destinationsState.value as List<*>
                    // getOrNull gives null past the end: with 3 destinations and settledPage 3, no
                    // route is returned.
                    val destination = destinations.getOrNull((first as PagerState).settledPage) as BottomDestination?
                    if (destination != null) {
                        route = destination.route
                    }
                }
                return route
            }
            8 -> {
                val value = (third as MutableState<*>).value as String?
                val value2 = (second as MutableState<*>).value as String?
                (first as (Any?, Any?, Any?) -> Any?)(value, value2, null)
                return Unit
            }
            9 -> {
                val selectedDateMillis = (first as DatePickerState).selectedDateMillis
                if (selectedDateMillis != null) {
                    // The selected millis are read as a UTC instant, so 86 400 000 ms gives epoch
                    // day 1; with no selection, third keeps its old value but the dialog flag in
                    // second is still cleared.
                    val epochDay = Instant.ofEpochMilli(selectedDateMillis).atZone(ZoneOffset.UTC)
                        .toLocalDate().toEpochDay()
                    (third as MutableState<Any?>).value = epochDay
                }
                (second as MutableState<Any?>).value = false
                return Unit
            }
            10 -> {
                // The notify check is stored before the callback runs, so the callback sees the
                // new value.
                val canNotify = noteRemindersCanNotify(second as Context)
                (third as MutableState<Any?>).value = canNotify
                (first as () -> Unit)()
                return Unit
            }
            11 -> {
                (third as MutableState<Any?>).value = null
                // The selection in third is cleared before the class id is passed on.
                val id = (second as SchoolClass).id
                (first as (Any?) -> Any?)(id)
                return Unit
            }
            12 -> {
                // Inverts the slider value: 30.4 rounds to 30, so the look is copied with 70.
                val value = 100 - (third as MutableFloatState).floatValue.roundToInt()
                val look = (second as WidgetLook).copy(value)
                (first as (Any?) -> Any?)(look)
                return Unit
            }
            13 -> {
                val key = (second as SubjectsViewModel.Item).key
                val onSaved = SettingsToggleAction(third as MutableState<*>, 24)
                val model = first as SubjectsViewModel
                // An empty name and no colour reset the subject to its default style; the
                // MutableState wrapper becomes the completion callback.
                model.save(key, "", null, onSaved)
                return Unit
            }
            14 -> {
                // Only when the flag in third is false are the edited item and the model's save
                // error both reset.
                if (!((third as MutableState<*>).value as Boolean)) {
                    (second as MutableState<Any?>).value = null
                    (first as SubjectsViewModel).saveError.value = null
                }
                return Unit
            }
            15 -> {
                // Passes the current string and Long values (either may be null) to the
                // two-argument callback.
                val value = (third as MutableState<*>).value as String?
                val value2 = (second as MutableState<*>).value as Long?
                (first as (Any?, Any?) -> Any?)(value, value2)
                return Unit
            }
            16 -> {
                val list = first as ArrayList<*>
                // The substitutions list in first is passed along with the context and
                // personalization.
                shareSubstitutions(second as Context, third as Personalization, list)
                return Unit
            }
            17 -> {
                // The state in third is wrapped as the completion callback of the delete.
                val onDeleted = LessonNoteEditorLambda8(third as MutableState<*>, 8)
                (first as LessonNotesViewModel).delete(second as LessonNote, onDeleted)
                return Unit
            }
            18 -> {
                // A null plan makes this a no-op.
                val plan = first as VisiblePlan?
                if (plan != null) {
                    val lessons = plan.lessons
                    val date = plan.date
                    val map = second as Map<String, SubjectStyle>
                    val weekMode = plan.weekMode
                    // weekMode picks both the text builder and the chooser title, so the shared
                    // text and the title always match.
                    val text = if (weekMode) TimetableShare.weekText(date, lessons, map)
                    else TimetableShare.text(date, lessons, map)
                    // Plain-text ACTION_SEND, wrapped in a chooser and started from the context in
                    // third.
                    val intent = Intent("android.intent.action.SEND")
                    intent.setType("text/plain")
                    intent.putExtra("android.intent.extra.TEXT", text)
                    val chooser = Intent.createChooser(
                        intent,
                        if (weekMode) "Udost\u0119pnij plan tygodnia" else "Udost\u0119pnij plan dnia"
                    )
                    (third as Context).startActivity(chooser)
                }
                return Unit
            }
            else -> {
                (first as FocusManager).clearFocus()
                // Focus is cleared first; the keyboard controller may be null, and then only the
                // focus change and the flag in third happen.
                val controller = second as SoftwareKeyboardController?
                if (controller != null) {
                    controller.hide()
                }
                (third as MutableState<Any?>).value = true
                return Unit
            }
        }
    }
}
