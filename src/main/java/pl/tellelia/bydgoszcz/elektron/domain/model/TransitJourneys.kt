package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 *   TransitJourneys.rank(journeys, now, preferredOrigin)
 *     Drop depart <= now → drop transfers when not allowed → drop
 *     non-preferred origin → dedupe by key (earliest arrival, then fewest
 *     transfers) → sort by (arrivalMs, departureMs, line, fromId).
 *     Earliest arrival first; ties go to the earliest departure.
 */
object TransitJourneys {

    fun rank(
        journeys: List<TransitJourney>,
        nowMs: Long,
        preferredOrigin: TransitDestination? = null,
        allowTransfers: Boolean = true,
    ): List<TransitJourney> {
        // A departure exactly at nowMs counts as gone, so the filter is strict.
        val future = journeys.filter { j ->
            if (j.departureMs <= nowMs) return@filter false
            // Any non-zero transfer count is dropped, including negative values.
            if (!allowTransfers && j.transfers != 0) return@filter false
            // Only the first ride's boarding stop is checked, so a transfer at a preferred stop
            // does not count; rides must be non-empty or first() throws.
            if (preferredOrigin != null &&
                j.rides.first().fromId !in preferredOrigin.stopIds
            ) return@filter false
            true
        }
        // Deduplication runs before sorting, so among journeys sharing a key only the earliest
        // arrival (then fewest transfers) survives; on a full tie, minWith keeps the first in
        // input order.
        return future
            .groupBy { it.key }
            .map { (_, group) ->
                group.minWith(
                    compareBy(TransitJourney::arrivalMs)
                        .thenBy(TransitJourney::transfers),
                )
            }
            .sortedWith(
                compareBy<TransitJourney> { it.arrivalMs }
                    .thenBy(TransitJourney::departureMs)
                    .thenBy { it.rides.first().line }
                    .thenBy { it.rides.first().fromId },
            )
    }

    /**
     * school-anchored ranking. Journeys are kept when they depart in
     * the future. Deduplicated by key, keeping the one with the earliest
     * *school-arrival* (then fewest transfers); the result is ordered by
     * departure, then school-arrival, then line.
     *
     * Journeys that lack `schoolArrivalMs` use their board-stop arrival
     * instead.
     */
    fun rankToSchool(
        journeys: List<TransitJourney>,
        nowMs: Long,
        allowTransfers: Boolean = true,
    ): List<TransitJourney> {
        // This uses the same strict departure cutoff as rank but has no origin filter; the order
        // is by departure first, unlike rank, which orders by arrival first.
        return journeys
            .filter { j -> j.departureMs > nowMs && (allowTransfers || j.transfers == 0) }
            .groupBy { it.key }
            .map { (_, group) ->
                group.minWith(
                    compareBy<TransitJourney> { it.schoolArrivalMs ?: it.arrivalMs }
                        .thenBy(TransitJourney::transfers),
                )
            }
            .sortedWith(
                compareBy<TransitJourney> { it.departureMs }
                    .thenBy { it.schoolArrivalMs ?: it.arrivalMs }
                    .thenBy { it.rides.first().line },
            )
    }

    /**
     * "what's left that I could still catch?" for the
     * always-on countdown. A journey is upcoming only if its LIVE expected
     * departure is still in the future: a trip running late does not
     * vanish the moment its scheduled time passes; also filters by
     * preference flags. Reads the given list, no rebuild.
     */
    fun upcoming(
        ranked: List<TransitJourney>,
        nowMs: Long,
        preferredOrigin: TransitDestination? = null,
        allowTransfers: Boolean = true,
        live: Map<String, LiveStatus> = emptyMap(),
    ): List<TransitJourney> = ranked.filter { j ->
        TransitLive.expected(j, live) > nowMs &&
            (allowTransfers || j.transfers == 0) &&
            (preferredOrigin == null ||
                j.rides.first().fromId in preferredOrigin.stopIds)
    }

    /**
     * Drops the rows the user could no longer physically catch given
     * their walk time: a row stays when
     * `expectedDeparture - walk >= nowMs`. Live delay is honoured.
     */
    fun walkable(
        journeys: List<TransitJourney>,
        nowMs: Long,
        live: Map<String, LiveStatus> = emptyMap(),
    ): List<TransitJourney> = journeys.filter { j ->
        // Rows with a known school arrival are always kept; only the others
        // are checked against the walk time.
        if (j.schoolArrivalMs != null) return@filter true
        val expected = TransitLive.expected(j, live)
        // Example: walkMinutes 5 with an expected departure at 07:30 keeps the row only while now
        // is at or before 07:25.
        val walkAbsMs = j.walkMinutes * 60_000L
        expected - walkAbsMs >= nowMs
    }

    /**
     * The arrival time we anchor preparation to: the school-gate arrival
     * when known, otherwise the board-stop arrival, shifted by the
     * journey's live delay.
     */
    private fun anchorToSchoolAt(
        live: Map<String, LiveStatus>,
        j: TransitJourney,
    ): Long = (j.schoolArrivalMs ?: j.arrivalMs) + delayMs(j, live)

    /**
     * Delay of a journey against the [live] board: its live expected
     * departure minus its scheduled departure. 0 when there's no live
     * update; negative when running early.
     */
    fun delayMs(j: TransitJourney, live: Map<String, LiveStatus>): Long {
        val status = live[j.key] ?: return 0L
        // Example: scheduled 07:30, live expected 07:34, delay is +240000 ms.
        return status.expectedMs - j.departureMs
    }

    /**
     * Index of the journey the home-bus countdown targets, anchored to
     * `lessonStartMs` (0 when it's `null`).
     *
     * Picks the **latest** journey whose school-gate arrival (plus its
     * live delay) is at least [SCHOOL_MARGIN_MINUTES] before the lesson.
     *
     * If no journey qualifies, falls back to the *latest* journey that
     * arrives at-or-before `lessonStartMs`. Returns 0 when no journey
     * arrives at-or-before the lesson at all.
     */
    fun anchorToSchool(
        journeys: List<TransitJourney>,
        lessonStartMs: Long?,
        live: Map<String, LiveStatus> = emptyMap(),
    ): Int {
        // A null lesson start falls back to index 0, the same value returned when nothing
        // qualifies, so callers cannot tell the two cases apart.
        if (lessonStartMs == null) return 0
        // Primary: the latest bus that still gets the user in >=10 min before the lesson.
        var best = journeys.indexOfLast { j ->
            anchorToSchoolAt(live, j) <= lessonStartMs - SCHOOL_MARGIN_MINUTES * 60_000L
        }
        // Fallback: no bus lands >=10 min early, so take the latest one that
        // still lands at-or-before the lesson.
        if (best < 0) {
            // Example: with the lesson at 08:00, the primary pass needs an anchor at or before
            // 07:50; if the earliest bus lands at 07:55, only this pass can pick it.
            best = journeys.indexOfLast { j ->
                anchorToSchoolAt(live, j) <= lessonStartMs
            }
        }
        // Using indexOfLast assumes the list is ordered so that later indices arrive later; if it
        // is not, the pick is just the last match, not the latest arrival.
        return if (best < 0) 0 else best
    }

    /** Minutes the school-arrival must precede `lessonStart`. */
    const val SCHOOL_MARGIN_MINUTES = 10L

    /**
     * The journey with a KNOWN school arrival that, after its live delay,
     * still reaches school at-or-before `lessonStartMs`; among those, the
     * one with the latest live expected departure. Returns null when
     * `lessonStartMs` is null or no journey qualifies.
     */
    fun lastOnTime(
        journeys: List<TransitJourney>,
        lessonStartMs: Long?,
        live: Map<String, LiveStatus> = emptyMap(),
    ): TransitJourney? {
        // Journeys without a school arrival never qualify.
        if (lessonStartMs == null) return null
        val eligible = journeys
            .filter { j ->
                val sa = j.schoolArrivalMs ?: return@filter false
                // A live delay moves the school arrival by the same amount as the departure; an
                // early-running bus (negative delay) can qualify even when its scheduled arrival
                // is past the lesson.
                sa + delayMs(j, live) <= lessonStartMs
            }
        // A journey with no live entry is ranked by its scheduled departure.
        return eligible.maxByOrNull { TransitLive.expected(it, live) }
    }
}
