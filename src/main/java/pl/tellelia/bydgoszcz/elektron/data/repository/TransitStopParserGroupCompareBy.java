/*
 * One comparator class has two modes, picked by the constructor argument. TransitStopParser.group
 * chains mode 0 then mode 1, ordering stops by name and breaking ties by distance from the school.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit;
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination;

/**
 * Orders {@link TransitDestination}s: id 0 by name, any other id by
 * {@link SchoolTransit} distance.
 */
public final class TransitStopParserGroupCompareBy implements Comparator<TransitDestination> {

    /**
     * Zero selects name order; every other value selects distance.
     */
    public final int classId;

    public TransitStopParserGroupCompareBy(int classId) {
        this.classId = classId;
    }

    @Override
    public int compare(TransitDestination o1, TransitDestination o2) {
        switch (classId) {
            case 0:
                // compareValues puts a null before any value.
                return ComparisonsKt.compareValues(o1.getName(), o2.getName());
            default:
                return ComparisonsKt.compareValues(
                        SchoolTransit.INSTANCE.distance(o1.getLatitude(), o1.getLongitude()),
                        SchoolTransit.INSTANCE.distance(o2.getLatitude(), o2.getLongitude()));
        }
    }
}
