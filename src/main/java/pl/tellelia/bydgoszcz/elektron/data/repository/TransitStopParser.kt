package pl.tellelia.bydgoszcz.elektron.data.repository

import org.json.JSONArray

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/**
 * Reads the stop file, a JSON array of platforms `{id, name, lat, lon}`. Every platform becomes a
 * destination with its one stop id; platforms sharing a name form a stop holding all their ids.
 */
object TransitStopParser {

    class Parsed(val stops: List<TransitDestination>, val platforms: List<TransitDestination>)

    /** A file that is not an array throws; a malformed platform is skipped. */
    fun parse(text: String): Parsed {
        /**
         * Text that is not a JSON array throws out of parse; only single platforms are skipped.
         */
        val array = JSONArray(text)
        /**
         * After distinctBy, the first platform with a given id wins.
         */
        val platforms = buildList {
            for (index in 0 until array.length()) {
                // A missing field, blank id, empty trimmed name or non-numeric coordinate drops
                // just that item.
                runCatching {
                    val item = array.getJSONObject(index)
                    val id = item.getString("id").also { require(it.isNotBlank()) }
                    add(
                        TransitDestination(
                            key = id,
                            name = item.getString("name").trim().also { require(it.isNotEmpty()) },
                            latitude = item.getDouble("lat"),
                            longitude = item.getDouble("lon"),
                            stopIds = listOf(id),
                        ),
                    )
                }
            }
        }.distinctBy { it.key }
        /**
         * Stops are grouped by exact trimmed name. For example, platforms at (53.10, 18.00) and
         * (53.12, 18.02) give a stop at (53.11, 18.01).
         */
        return Parsed(group(platforms), platforms)
    }

    /** One stop per name, in the middle of its platforms; sorted by name, then distance from school. */
    fun group(platforms: List<TransitDestination>): List<TransitDestination> =
        platforms.groupBy { it.name }
            .map { (name, members) ->
                TransitDestination(
                    key = name,
                    name = name,
                    latitude = members.map { it.latitude }.average(),
                    longitude = members.map { it.longitude }.average(),
                    stopIds = members.flatMap { it.stopIds },
                )
            }
            .sortedWith(TransitStopParserGroupCompareBy(0).then(TransitStopParserGroupCompareBy(1)))
}
