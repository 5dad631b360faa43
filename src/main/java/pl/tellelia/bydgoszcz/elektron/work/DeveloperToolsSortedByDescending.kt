/*
 * Sorts newest first by passing the second argument before the first to compareValues. classId 0
 * orders Announcement by publishedAt, and every other id orders Substitution by date.
 */
package pl.tellelia.bydgoszcz.elektron.work

class DeveloperToolsSortedByDescending(private val classId: Int) : Comparator<Any?>  {

	override fun compare(p0: Any?, p1: Any?): Int = when (classId) {
		0 -> compareValues((p1 as pl.tellelia.bydgoszcz.elektron.domain.model.Announcement).publishedAt, (p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Announcement).publishedAt)
		else -> compareValues((p1 as pl.tellelia.bydgoszcz.elektron.domain.model.Substitution).date, (p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Substitution).date)
	}
}
