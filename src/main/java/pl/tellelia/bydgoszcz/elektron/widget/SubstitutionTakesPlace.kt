package pl.tellelia.bydgoszcz.elektron.widget

import kotlin.jvm.internal.FunctionReferenceImpl

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionDisplay

/**
 * This is a bound reference to SubstitutionDisplay.takesPlace; the receiver passed here must be a
 * SubstitutionDisplay.
 */
internal class SubstitutionTakesPlace(display: Any?) : FunctionReferenceImpl(
        1, display, SubstitutionDisplay::class.java, "takesPlace",
        "takesPlace(Lpl/tellelia/bydgoszcz/elektron/domain/model/Lesson;)Z", 0), (Lesson) -> Boolean {

    override fun invoke(lesson: Lesson): Boolean {
        return (receiver as SubstitutionDisplay).takesPlace(lesson)
    }
}
