/*
 * Orders indexed stops by ascending distance, nearest first, through compareValues on the distance
 * field.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

internal class IndexedStopDistanceComparator : Comparator<TransitViewModel.IndexedStop> {
    override fun compare(left: TransitViewModel.IndexedStop, right: TransitViewModel.IndexedStop): Int {
        return compareValues(left.distance, right.distance)
    }
}
