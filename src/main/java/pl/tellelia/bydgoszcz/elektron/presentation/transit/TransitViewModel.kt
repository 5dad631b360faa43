package pl.tellelia.bydgoszcz.elektron.presentation.transit

import java.time.ZoneId

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitCommute
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences

class TransitViewModel {
    class Commute(
        val direction: TransitDirection,
        val auto: TransitDirection,
        val target: TransitCommute.Target?,
        val searchFromMs: Long?
    ) {
        /**
         * Null when there is no target or no start. Otherwise start is read in the device's
         * default zone, so the millis shift if that zone changes.
         */
        val targetMs: Long?
            get() = target?.start
                ?.atZone(ZoneId.systemDefault())
                ?.toInstant()
                ?.toEpochMilli()

        /**
         * Value equality over the four constructor fields; targetMs is derived and not compared.
         * collectSettingsCommute relies on this to skip repeats.
         */
        override fun equals(other: Any?) =
            other is Commute &&
            direction == other.direction &&
            auto == other.auto &&
            target == other.target &&
            searchFromMs == other.searchFromMs

        /**
         * Must stay in step with equals; a null field contributes 0.
         */
        override fun hashCode(): Int {
            var result = direction.hashCode()
            result = 31 * result + auto.hashCode()
            result = 31 * result + (target?.hashCode() ?: 0)
            result = 31 * result + (searchFromMs?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "Commute(direction=$direction, auto=$auto, target=$target, searchFromMs=$searchFromMs)"
    }

    class Settings(
        val preferences: TransitPreferences = TransitPreferences(),
        val ready: Boolean = false,
        val failed: Boolean = false
    ) {
        /**
         * Compared by value, so identical settings emitted twice are treated as unchanged. A new
         * field needs adding here and in hashCode.
         */
        override fun equals(other: Any?) =
            other is Settings &&
            preferences == other.preferences &&
            ready == other.ready &&
            failed == other.failed

        override fun hashCode(): Int {
            var result = preferences.hashCode()
            result = 31 * result + ready.hashCode()
            result = 31 * result + failed.hashCode()
            return result
        }

        override fun toString(): String =
            "Settings(preferences=$preferences, ready=$ready, failed=$failed)"
    }

    class RequestKey(
        val direction: TransitDirection,
        val destination: String?,
        val origin: String?,
        val transfers: Boolean
    ) {
        /**
         * A null destination or origin equals only another null.
         */
        override fun equals(other: Any?) =
            other is RequestKey &&
            direction == other.direction &&
            destination == other.destination &&
            origin == other.origin &&
            transfers == other.transfers

        override fun hashCode(): Int {
            var result = direction.hashCode()
            result = 31 * result + (destination?.hashCode() ?: 0)
            result = 31 * result + (origin?.hashCode() ?: 0)
            result = 31 * result + transfers.hashCode()
            return result
        }

        override fun toString(): String =
            "RequestKey(direction=$direction, destination=$destination, origin=$origin, transfers=$transfers)"
    }

    @Suppress("unused")
    class IndexedStop(
        val stop: TransitDestination,
        val normalized: String,
        val distance: Double
    ) {
        /**
         * compareTo makes NaN equal NaN and keeps 0.0 apart from -0.0, which matches
         * distance.hashCode().
         */
        override fun equals(other: Any?) =
            other is IndexedStop &&
            stop == other.stop &&
            normalized == other.normalized &&
            distance.compareTo(other.distance) == 0

        override fun hashCode(): Int {
            var result = stop.hashCode()
            result = 31 * result + normalized.hashCode()
            result = 31 * result + distance.hashCode()
            return result
        }

        override fun toString(): String =
            "IndexedStop(stop=$stop, normalized=$normalized, distance=$distance)"
    }
}
