package kotlinx.coroutines.flow

import android.os.Build
import android.view.View

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.input.internal.Api34StartStylusHandwriting
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.platform.MotionDurationScaleImpl

import coil.request.RequestService

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.internal.AbortFlowException

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel

/** Flow collector shared by several call sites; [classId] selects how each element is handled. */
class FirstCollectWhileCollector(
    private val result: Any,
    private val classId: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(element: Any?) {
        when (classId) {
            0 -> {
                val value = element
                val capture = result as Ref.ObjectRef<Any?>
                capture.element = value
                // Aborting after the first element stores only that value in the ObjectRef. The
                // caller must catch AbortFlowException tied to this collector to finish normally.
                throw AbortFlowException(this)
            }
            1 -> {
                val unit = element as Unit
                val service = result as RequestService
                // Stylus handwriting is started only on API level 34 and above. On older levels
                // the event is ignored.
                if (Build.VERSION.SDK_INT >= 34) {
                    Api34StartStylusHandwriting.startStylusHandwriting(service.imm, service.systemCallbacks as View)
                }
            }
            2 -> {
                val interaction = element as Interaction
                // The counter is raised for each Press or Focus and lowered for each Release,
                // Cancel or Unfocus. A nonzero value means at least one interaction is still
                // active, and other interaction types leave it unchanged.
                val group = interaction is PressInteraction.Press || interaction is FocusInteraction.Focus
                val value = result as ParcelableSnapshotMutableIntState
                if (group) {
                    value.intValue = value.intValue + 1
                } else if (interaction is PressInteraction.Release || interaction is FocusInteraction.Unfocus ||
                    interaction is PressInteraction.Cancel
                ) {
                    value.intValue = value.intValue - 1
                }
            }
            3 -> {
                val floatValue = (element as Number).toFloat()
                val motionDurationScaleImpl = result as MotionDurationScaleImpl
                motionDurationScaleImpl.scaleFactor = floatValue
            }
            4 -> {
                (element as Number).toLong()
                val model = result as AnnouncementsViewModel
                model.archiveExhausted.value = false
                model.loadMoreError.value = false
                model.visibleCount.value = 10
            }
            else -> {
                val lesson = element as Lesson?
                val vm = result as LessonNotesViewModel
                if (lesson != null) {
                    // A previous error is cleared only when the editor was unavailable, so an
                    // error shown while the editor is already open stays visible.
                    if (!(vm.editorAvailable.value as Boolean)) {
                        vm.error.value = null
                    }
                    vm.editorAvailable.value = true
                    vm.editorLesson.value = lesson
                    return
                }
                // A null lesson disables the editor and shows a message that keeps the draft text
                // available to the user.
                vm.editorAvailable.value = false
                vm.error.value =
                    "Lekcja nie jest już w Twoim planie. Skopiuj szkic przed zamknięciem; zapisane notatki pozostają w bibliotece."
            }
        }
    }
}
