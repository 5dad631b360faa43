package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that clears the note error state; each run gets its own instance through create.
 */
internal class ClearLessonNoteErrorEffect(
    private val viewModel: LessonNotesViewModel,
    completion: Continuation<Any?>?
) :
    SuspendLambda(2, completion),
    Function2<CoroutineScope?, Continuation<Unit?>?, Any?> {

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Setting null hides any shown error; the incoming result is not checked, so a failure
        // passed in still clears it.
        viewModel.error.value = null
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        ClearLessonNoteErrorEffect(viewModel, completion as Continuation<Any?>)

    /**
     * Runs the body at once and returns Unit, so this call never suspends.
     */
    override fun invoke(p1: CoroutineScope?, p2: Continuation<Unit?>?): Any? {
        (create(p1, p2 as Continuation<*>) as ClearLessonNoteErrorEffect).invokeSuspend(Result.success(Unit))
        return Unit
    }
}
