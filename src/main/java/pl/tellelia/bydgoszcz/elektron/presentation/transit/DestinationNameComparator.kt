/*
 * Orders transit destinations by name in ascending natural order through compareValues.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

private class DestinationNameComparator : Comparator<TransitDestination> {
    override fun compare(left: TransitDestination, right: TransitDestination): Int {
        return compareValues(left.name, right.name)
    }
}
