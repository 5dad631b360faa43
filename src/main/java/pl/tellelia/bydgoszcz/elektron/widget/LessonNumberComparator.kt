/*
 * Orders items by their lesson number after casting each to Lesson, so a non-Lesson argument
 * throws ClassCastException.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson

class LessonNumberComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as Lesson).number, (second as Lesson).number)
    }
}
