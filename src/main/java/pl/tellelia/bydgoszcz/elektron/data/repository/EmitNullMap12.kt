package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

/**
 * Missing keys fall back to defaults: no favourites gives an empty set, no font scale gives 1f,
 * and a missing class id is passed to ClassRef as null.
 */
fun Flow<Preferences>.emitNullMap12() = map { prefs ->
        UserSettings(
            selectedClass = ClassRef(prefs[Keys.SELECTED_CLASS_ID]),
            favoriteClasses = prefs[Keys.FAVORITE_CLASSES] ?: emptySet(),
            fontScale = prefs[Keys.FONT_SCALE] ?: 1f
        )
    }
