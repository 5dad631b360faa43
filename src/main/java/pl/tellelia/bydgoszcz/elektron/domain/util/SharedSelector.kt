package pl.tellelia.bydgoszcz.elektron.domain.util

import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement

/**
 * Key selectors for lazy lists, shared by several screens; [classId] picks the selector. Id 17 keys an
 * announcement list by announcement id.
 */
class SharedSelector(private val classId: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = when (classId) {
        // Any other id throws. For 17 the item must be an Announcement, or the cast throws
        // ClassCastException.
        17 -> (item as Announcement).id
        else -> throw IllegalArgumentException("Nieznany selektor $classId")
    }
}
