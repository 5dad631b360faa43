/*
 * Adapts a SubstitutionDisplay into a plain (Lesson) -> Boolean predicate by forwarding each call
 * to its takesPlace check.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionDisplay

internal class SubstitutionTakesPlace(private val display: SubstitutionDisplay) : (Lesson) -> Boolean {

    override fun invoke(lesson: Lesson): Boolean {
        return display.takesPlace(lesson)
    }
}
