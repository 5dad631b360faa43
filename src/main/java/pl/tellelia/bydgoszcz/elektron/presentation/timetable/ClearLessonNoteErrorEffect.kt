package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that clears the note error state; it is handed to LaunchedEffect as its block.
 */
internal class ClearLessonNoteErrorEffect(
    private val viewModel: LessonNotesViewModel,
    completion: Continuation<Any?>?
) :
    Function2<CoroutineScope?, Continuation<Unit?>?, Any?> {

    fun invokeSuspend(result: Result<Any?>): Any? {
        // Setting null hides any shown error; the incoming result is not checked, so a failure
        // passed in still clears it.
        viewModel.error.value = null
        return Unit
    }

    /**
     * Runs the body at once and returns Unit, so this call never suspends.
     */
    override fun invoke(p1: CoroutineScope?, p2: Continuation<Unit?>?): Any? {
        invokeSuspend(Result.success(Unit))
        return Unit
    }
}
