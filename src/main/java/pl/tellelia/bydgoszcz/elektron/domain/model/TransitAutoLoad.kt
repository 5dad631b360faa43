/*
 * Decides whether one more automatic load should run under raw and load caps, and callers keep a
 * State and replace it with after(raw) once each load finishes.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

object TransitAutoLoad {
    const val MAX_LOADS = 4
    const val MAX_RAW = 40

    fun shouldLoad(
        state: State,
        complete: Boolean,
        raw: Int,
        nextWhenMs: Long?,
        searchEndMs: Long?, // null = zakres bez końca
        needMore: Boolean,
    ): Boolean {
        if (!needMore || !complete || nextWhenMs == null) return false
        if (raw >= MAX_RAW) return false
        if (state.loads >= MAX_LOADS) return false
        if (raw == state.lastRaw) return false // no progress
        return searchEndMs == null || nextWhenMs <= searchEndMs
    }

    /**
     * lastRaw starts at -1, so the progress check never stops the first call for a real raw count.
     */
    data class State(val loads: Int = 0, val lastRaw: Int = -1) {
        fun after(raw: Int): State = copy(loads = loads + 1, lastRaw = raw)
    }
}
