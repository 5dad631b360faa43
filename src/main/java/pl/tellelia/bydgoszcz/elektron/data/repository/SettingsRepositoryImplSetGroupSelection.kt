/*
 * Rewrites the stored group map for one class without the entry for the given subject, leaving the
 * other subjects' entries in place.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal fun MutablePreferences.writeGroupSelection(
    repository: SettingsRepositoryImpl,
    classId: String,
    subject: String,
) {
    val map = repository.decodeGroups(this[Keys.groups(classId)]).toMutableMap()
    map.remove(subject)
    // Re-encodes as newline-separated "subject=group" lines, so {A=1, B=2} becomes "A=1\nB=2"; an
    // emptied map stores an empty string.
    this[Keys.groups(classId)] = map.entries.joinToString("\n") { (s, g) -> "$s=$g" }
}
