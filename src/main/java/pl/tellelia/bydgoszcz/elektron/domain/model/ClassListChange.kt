package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * Decides whether the selected class has fallen off the class list or been renamed.
 */
object ClassListChange {

    /**
     * A list with fewer than [MIN_CLASSES] entries is treated as unusable — the selection is never
     * judged stale on its basis.
     */
    const val MIN_CLASSES = 3

    /**
     * `true` only when the fresh list is usable and the class [classId] is gone from it or renamed.
     * A null or too short list never returns `true`.
     */
    fun selectedIsStale(classId: String, before: String?, fresh: List<SchoolClass>?): Boolean {
        // Too short a list is most likely a partial fetch, so the selection is kept rather than
        // cleared.
        if (fresh == null || fresh.size < MIN_CLASSES) return false
        // A missing id counts as stale even when before is null.
        val after = fresh.find { it.id == classId } ?: return true
        // Same id but renamed (before != null, and differs) → stale. before == null → not stale.
        return before != null && after.shortName != before
    }
}
