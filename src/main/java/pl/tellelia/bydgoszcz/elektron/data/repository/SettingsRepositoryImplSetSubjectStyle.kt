/*
 * Updates one subject's style inside a single encoded map of all subject styles: decode the map,
 * change one entry, then encode it back.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles

internal suspend fun MutablePreferences.setSubjectStyle(style: SubjectStyle, subject: String) {
    val current = SubjectStyles.decode(this[Keys.SUBJECT_STYLES]).toMutableMap()
    // Default styles are not stored; the subject's entry is dropped instead
    if (style.isDefault()) current.remove(subject) else current[subject] = style
    // The whole map is re-encoded, so the other subjects' styles are kept.
    this[Keys.SUBJECT_STYLES] = SubjectStyles.encode(current)
}
