package pl.tellelia.bydgoszcz.elektron.data.repository

// The lesson notes store's line format: key, tab, value.

/** One stored line back to (key, value), or null when it has no key. */
internal fun decodeNoteLine(s: String): Pair<String, String>? {
    // indexOf gives -1 when there is no tab, so the check below treats a line without a tab like
    // one starting with a tab.
    val i = s.indexOf('\t')
    // A tab at index 0 or no tab gives null, so an entry needs a non-empty key; the
    // value may be empty or contain further tabs, as only the first tab splits.
    val pair = if (i <= 0) null else Pair<String, String>(
        s.substring(0, i),
        s.substring(i + 1)
    )
    return pair
}

/** One entry as a stored line. */
internal fun encodeNoteLine(entry: Map.Entry<*, *>): String {
    // Stored form read back by decodeNoteLine: key, tab, value. A key containing a tab
    // would not round-trip.
    return entry.key.toString() + '\t' + entry.value
}
