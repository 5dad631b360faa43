/*
 * Provides comparators chosen by classId. thisThenBy holds either a primary comparator or the data
 * a branch consults, such as a map, a key set, a date or an overlay. Chained branches break a
 * primary tie with a secondary field. Ids 2, 3 and any other unlisted value go to the else branch.
 */
package pl.tellelia.bydgoszcz.elektron.work

import androidx.collection.MutableLongIntMap
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitStopParserGroupCompareBy
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesLibraryThenBy
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitStopOverlay
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.IndexedStopDistanceComparator

/**
 * The type that thisThenBy must have depends on classId; a mismatch throws ClassCastException on
 * the first compare.
 */
class DeveloperToolsThenBy(
	private val thisThenBy: Any,
	private val classId: Int,
) : Comparator<Any?> {

	override fun compare(p0: Any?, p1: Any?): Int = when (classId) {
		0 -> {
			// Gives newest date first. For two substitutions with the same date and lessons 3 and
			// 1, lesson 1 sorts first.
			val primary = (thisThenBy as DeveloperToolsSortedByDescending).compare(p0, p1)
			if (primary != 0) {
				primary
			} else {
				val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
				val it2 = p1 as pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
				compareValues(it.lessonNumber, it2.lessonNumber)
			}
		}
		1 -> {
			// Keys missing from the map read as 0, so their order among
			// themselves is not fixed.
			val longValue = (p0 as Number).toLong()
			val it = (thisThenBy as MutableLongIntMap)
			val a = it.getOrDefault(longValue, 0)
			// The smaller stored value sorts first. With entries 5→2 and 7→9, key 5 comes before
			// key 7.
			compareValues(a, it.getOrDefault((p1 as Number).toLong(), 0))
		}
		4 -> {
			val it = p0 as String
			val usefulKeys = (thisThenBy as TransitJourneyRepository.Knowledge).useful
			// Useful keys rank 0 and others rank 1, so useful keys come first. Two keys in the
			// same group compare as 0.
			val a = if (!usefulKeys.contains(it)) 1 else 0
			val b = if (!usefulKeys.contains(p1 as String)) 1 else 0
			compareValues(a, b)
		}
		5 -> {
			val compare = (thisThenBy as TransitStopParserGroupCompareBy).compare(p0 as TransitDestination, p1 as TransitDestination)
			if (compare != 0) {
				compare
			} else {
				val it = p0 as TransitDestination
				val it2 = p1 as TransitDestination
				// The distance from SchoolTransit.distance breaks ties, with smaller values first.
				compareValues(
					SchoolTransit.distance(it.latitude, it.longitude),
					SchoolTransit.distance(it2.latitude, it2.longitude),
				)
			}
		}
		6 -> {
			val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
			val it2 = p1 as pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
			val dayFirst = thisThenBy as java.time.LocalDate
			// compareValues orders false before true. A note dated on dayFirst or later therefore
			// yields false and sorts before a note dated earlier.
			val a = it.date.isBefore(dayFirst)
			val b = it2.date.isBefore(dayFirst)
			compareValues(a, b)
		}
		7 -> {
			val primary = (thisThenBy as LessonNotesLibraryThenBy).compare(p0, p1)
			if (primary != 0) {
				primary
			} else {
				val it = p0 as pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
				val it2 = p1 as pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
				// For equal primary order, the lower note number comes first.
				compareValues(it.number, it2.number)
			}
		}
		8 -> {
			val it = p0 as TransitStopOverlay.Pin
			// The selected key is tested before null. If selectedKey is null, pins without a stop
			// rank 0, alongside any selected pin.
			val a = when (it.stop?.key) {
				(thisThenBy as TransitStopOverlay).selectedKey -> 0
				null -> 1
				else -> 2
			}
			val it2 = p1 as TransitStopOverlay.Pin
			val b = when (it2.stop?.key) {
				thisThenBy.selectedKey -> 0
				null -> 1
				else -> 2
			}
			compareValues(a, b)
		}
		else -> {
			// The distance comparator decides first, and normalized breaks ties in ascending
			// order.
			val primary = (thisThenBy as IndexedStopDistanceComparator).compare(p0 as TransitViewModel.IndexedStop, p1 as TransitViewModel.IndexedStop)
			if (primary != 0) {
				primary
			} else {
				val it = p0 as TransitViewModel.IndexedStop
				val it2 = p1 as TransitViewModel.IndexedStop
				compareValues(it.normalized, it2.normalized)
			}
		}
	}
}
